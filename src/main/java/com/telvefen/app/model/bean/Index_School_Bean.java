/*
 * Carries one school's id, name, district and logo as strings. It implements Serializable, so an
 * instance can be written whole into an Intent or Bundle extra.
 */
package com.telvefen.app.model.bean;

import java.io.Serializable;

// 学校
public class Index_School_Bean implements Serializable
{
	private String id;
	private String name;
	private String district;
	private String logo;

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
	public String getDistrict()
	{
		return district;
	}
	public void setDistrict(String district)
	{
		this.district = district;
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
