/*
 * Describes one honor-wall entry: honor type, grade, child name, content and creation time, keyed
 * by id. initObject replaces each of the six fields that DataUtil.isnotnull rejects with an empty
 * string, so text views and comparisons can use the getters directly afterwards. It only takes
 * effect when a caller invokes it after filling the bean.
 */
package com.telvefen.app.model.bean;

import com.telvefen.app.common.util.DataUtil;

// 荣誉墙
public class Mine_HonorWall_Bean
{
	private String id;
	private String honorType;
	private String gradeName;
	private String childName;
	private String content;
	private String createTime;

	// nulls become ""
	public void initObject()
	{
		// The six checks are independent and repeatable; running initObject again leaves the
		// fields as they are.
		if (!DataUtil.isnotnull(id))
		{
			id = "";
		}
		if (!DataUtil.isnotnull(honorType))
		{
			honorType = "";
		}
		if (!DataUtil.isnotnull(gradeName))
		{
			gradeName = "";
		}
		if (!DataUtil.isnotnull(childName))
		{
			childName = "";
		}
		if (!DataUtil.isnotnull(content))
		{
			content = "";
		}
		if (!DataUtil.isnotnull(createTime))
		{
			createTime = "";
		}
	}

	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getHonorType()
	{
		return honorType;
	}
	public void setHonorType(String honorType)
	{
		this.honorType = honorType;
	}
	public String getGradeName()
	{
		return gradeName;
	}
	public void setGradeName(String gradeName)
	{
		this.gradeName = gradeName;
	}
	public String getChildName()
	{
		return childName;
	}
	public void setChildName(String childName)
	{
		this.childName = childName;
	}
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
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
