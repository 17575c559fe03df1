/*
 * Carries one encyclopedia entry as id, title and creation-time strings with plain accessors. No
 * field is converted, so createTime keeps whatever text format it arrives in.
 */
package com.telvefen.app.model.bean;

// 百科
public class Index_Encyclopedia_Bean
{
	private String id;
	private String title;
	private String createTime;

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
}
