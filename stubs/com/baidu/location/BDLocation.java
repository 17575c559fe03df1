// Stand-in for Baidu's com.baidu.location.BDLocation: one location result.
package com.baidu.location;

/**
 * Fields are set directly by package code such as LocationClient.
 */
public class BDLocation {
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	int locType;
	String city;
	String cityCode;

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}
}
