/*
 * Carries one notice as strings, including its readStatus, with plain accessors. It implements
 * Serializable so a whole notice can travel between screens in an Intent or Bundle, and since
 * every field is a String it serializes without extra work.
 */
package com.telvefen.app.model.bean;

import java.io.Serializable;

// 通知
public class LatestNews_Notice_Bean implements Serializable
{
	private String id;
	private String name;
	private String title;
	private String detail;
	private String createTime;
	private String readStatus;

	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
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
	public String getReadStatus()
	{
		return readStatus;
	}
	public void setReadStatus(String readStatus)
	{
		this.readStatus = readStatus;
	}
}
