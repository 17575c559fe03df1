/*
 * Carries one leave request or evaluation record as strings: id, type, status, teacher name,
 * detail and creation time. Type and status are free strings here, so the codes they hold are set
 * by whoever fills them, and unset fields stay null.
 */
package com.telvefen.app.model.bean;

// 请假/评价
public class Index_LeaveComment_Bean
{
	private String id;
	private String type;
	private String status;
	private String teacherName;
	private String detail;
	private String createTime;

	public String getId()
	{
		return id;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getStatus()
	{
		return status;
	}
	public void setStatus(String status)
	{
		this.status = status;
	}
	public String getTeacherName()
	{
		return teacherName;
	}
	public void setTeacherName(String teacherName)
	{
		this.teacherName = teacherName;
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
}
