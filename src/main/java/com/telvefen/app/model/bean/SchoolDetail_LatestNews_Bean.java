/*
 * Plain mutable holder of four string values with one getter and one setter each; setters store
 * what they are given without checks, so any field may stay null.
 */
package com.telvefen.app.model.bean;

// 学校动态
public class SchoolDetail_LatestNews_Bean
{
	private String id;
	private String title;
	/**
	 * Held as plain text; nothing here parses or checks it as a date.
	 */
	private String createTime;
	private String logo;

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
	public String getCreateTime()
	{
		return createTime;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public String getLogo()
	{
		return logo;
	}
	public void setLogo(String logo)
	{
		this.logo = logo;
	}
}
