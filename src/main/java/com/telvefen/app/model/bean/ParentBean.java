/*
 * Describes the logged-in parent: identity, phone, user name, sex, notice and default status
 * strings, login method, and the default child as a nested DefaultChildBean. All values are held
 * as set, with no defaults or checks, so defaultChild is null until a setter or deserializer fills
 * it. It implements neither Serializable nor Parcelable, so it cannot be passed whole as an Intent
 * extra.
 */
package com.telvefen.app.model.bean;

// 登录的家长
public class ParentBean
{
	private String id;
	private String name;
	private String phone;
	private String userName;
	private String sex;
	private String noticeStatus;
	private String defaultStatus;
	private String loginWay;
	private DefaultChildBean defaultChild;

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
	public String getPhone()
	{
		return phone;
	}
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
	public String getUserName()
	{
		return userName;
	}
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	public String getSex()
	{
		return sex;
	}
	public void setSex(String sex)
	{
		this.sex = sex;
	}
	public String getNoticeStatus()
	{
		return noticeStatus;
	}
	public void setNoticeStatus(String noticeStatus)
	{
		this.noticeStatus = noticeStatus;
	}
	public String getDefaultStatus()
	{
		return defaultStatus;
	}
	public void setDefaultStatus(String defaultStatus)
	{
		this.defaultStatus = defaultStatus;
	}
	public String getLoginWay()
	{
		return loginWay;
	}
	public void setLoginWay(String loginWay)
	{
		this.loginWay = loginWay;
	}
	public DefaultChildBean getDefaultChild()
	{
		return defaultChild;
	}
	public void setDefaultChild(DefaultChildBean defaultChild)
	{
		this.defaultChild = defaultChild;
	}
}
