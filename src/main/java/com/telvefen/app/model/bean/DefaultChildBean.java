/*
 * Plain holder for one child's record as string fields, each read and written through a matching
 * getter and setter that does no checking.
 */
package com.telvefen.app.model.bean;

public class DefaultChildBean
{

	/**
	 * No field has an initial value and the class declares no constructor, so every getter returns
	 * null until its setter runs.
	 */
	private String auditStatus;
	private String childId;
	private String childName;
	/**
	 * isExpired and auditStatus are kept as strings, so callers compare text, not booleans or
	 * numbers.
	 */
	private String isExpired;
	private String logo;
	/**
	 * The school fields are set independently; nothing here keeps them consistent with one
	 * another.
	 */
	private String schooldid;
	private String schooldistrict;
	private String schooldlogo;
	private String schooldname;

	public String getAuditStatus()
	{
		return this.auditStatus;
	}

	public void setAuditStatus(final String auditStatus)
	{
		this.auditStatus = auditStatus;
	}

	public String getIsExpired()
	{
		return this.isExpired;
	}

	public void setIsExpired(final String isExpired)
	{
		this.isExpired = isExpired;
	}

	public String getChildId()
	{
		return this.childId;
	}

	public void setChildId(final String childId)
	{
		this.childId = childId;
	}

	public String getChildName()
	{
		return this.childName;
	}

	public void setChildName(final String childName)
	{
		this.childName = childName;
	}

	public String getLogo()
	{
		return this.logo;
	}

	public void setLogo(final String logo)
	{
		this.logo = logo;
	}

	public String getSchooldistrict()
	{
		return this.schooldistrict;
	}

	public void setSchooldistrict(final String schooldistrict)
	{
		this.schooldistrict = schooldistrict;
	}

	public String getSchooldid()
	{
		return this.schooldid;
	}

	public void setSchooldid(final String schooldid)
	{
		this.schooldid = schooldid;
	}

	public String getSchooldlogo()
	{
		return this.schooldlogo;
	}

	public void setSchooldlogo(final String schooldlogo)
	{
		this.schooldlogo = schooldlogo;
	}

	public String getSchooldname()
	{
		return this.schooldname;
	}

	public void setSchooldname(final String schooldname)
	{
		this.schooldname = schooldname;
	}

}
