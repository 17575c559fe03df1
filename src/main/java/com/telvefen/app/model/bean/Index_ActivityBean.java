/*
 * Carries one activity entry (title, creation time, name, logo path and link URL) as plain strings
 * behind getter/setter pairs. Nothing is parsed or validated, so times and paths stay exactly as
 * the server or caller supplied them.
 */
package com.telvefen.app.model.bean;

// 活动
public class Index_ActivityBean
{
	private String title;
	private String createTime;
	private String name;
	private String logoPath;
	private String linkUrl;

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
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getLogoPath()
	{
		return logoPath;
	}
	public void setLogoPath(String logoPath)
	{
		this.logoPath = logoPath;
	}
	public String getLinkUrl()
	{
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}
}
