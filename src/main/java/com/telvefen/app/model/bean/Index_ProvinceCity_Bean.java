/*
 * Groups a province's name and id with its list of cities, each City holding a name, id and code
 * as strings. cityList starts as an empty list, so reading it on a freshly built bean yields zero
 * cities rather than null. setCityList replaces the reference rather than copying the list.
 */
package com.telvefen.app.model.bean;

import java.util.ArrayList;

// 省份及其城市
public class Index_ProvinceCity_Bean
{
	private String province;
	private String provinceId;
	private ArrayList<City> cityList = new ArrayList<City>();

	public String getProvince()
	{
		return province;
	}
	public void setProvince(String province)
	{
		this.province = province;
	}
	public String getProvinceId()
	{
		return provinceId;
	}
	public void setProvinceId(String provinceId)
	{
		this.provinceId = provinceId;
	}
	public ArrayList<City> getCityList()
	{
		return cityList;
	}
	public void setCityList(ArrayList<City> cityList)
	{
		this.cityList = cityList;
	}

	// 城市
	public static class City
	{
		private String city;
		private String cityId;
		private String cityCode;

		public String getCity()
		{
			return city;
		}
		public void setCity(String city)
		{
			this.city = city;
		}
		public String getCityId()
		{
			return cityId;
		}
		public void setCityId(String cityId)
		{
			this.cityId = cityId;
		}
		public String getCityCode()
		{
			return cityCode;
		}
		public void setCityCode(String cityCode)
		{
			this.cityCode = cityCode;
		}
	}
}
