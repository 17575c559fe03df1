/*
 * Carries one homework item as six strings (id, title, subject, detail, creation time, name)
 * behind plain accessors. Nothing is defaulted, so any field absent from the source stays null and
 * readers must check before use.
 */
package com.telvefen.app.model.bean;

// 作业
public class Index_HomeWork_Bean
{
	private String id;
	private String title;
	private String subject;
	private String detail;
	private String createTime;
	private String name;

	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getSubject()
	{
		return subject;
	}
	public void setSubject(String subject)
	{
		this.subject = subject;
	}
	public String getDetail()
	{
		return detail;
	}
	public void setDetail(String detail)
	{
		this.detail = detail;
	}
	public String getCreateTime()
	{
		return createTime;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
}
