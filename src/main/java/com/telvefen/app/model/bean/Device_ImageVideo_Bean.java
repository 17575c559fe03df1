/*
 * Holds one school-facility image or video entry as plain string fields with getters and setters.
 * Device_Image_Adapter uses logoPath for the thumbnail and resourcePath for the full image, each
 * appended to a fixed address prefix.
 */
package com.telvefen.app.model.bean;

// 学校设施图片/视频
public class Device_ImageVideo_Bean
{
	private String id;
	private String title;
	private String logoPath;
	private String resourcePath;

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
	public String getLogoPath()
	{
		return logoPath;
	}
	public void setLogoPath(String logoPath)
	{
		this.logoPath = logoPath;
	}
	public String getResourcePath()
	{
		return resourcePath;
	}
	public void setResourcePath(String resourcePath)
	{
		this.resourcePath = resourcePath;
	}
}
