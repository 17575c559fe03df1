package com.telvefen.app.model.bean;

import java.io.Serializable;

// 老师
public class ClassCourse_ChoiceOne_Bean implements Serializable
{
	private String id;
	private String name;
	private String logoPath;
	private String subject;
	private String phone;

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
	public String getLogoPath()
	{
		return logoPath;
	}
	public void setLogoPath(String logoPath)
	{
		this.logoPath = logoPath;
	}
	public String getSubject()
	{
		return subject;
	}
	public void setSubject(String subject)
	{
		this.subject = subject;
	}
	public String getPhone()
	{
		return phone;
	}
	public void setPhone(String phone)
	{
		this.phone = phone;
	}
}
