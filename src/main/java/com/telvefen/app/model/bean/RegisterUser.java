/*
 * Collects what a user enters during registration, from account credentials and verification code
 * through parent details to the child's name, logo, school and grade. It implements Serializable,
 * so the partly filled object can be handed between screens in an Intent or Bundle. The school and
 * grade are each kept both as an id and as a name.
 */
package com.telvefen.app.model.bean;

import java.io.Serializable;

// 注册过程中填写的资料
public class RegisterUser implements Serializable
{
	private String userName;
	private String password;
	private String validCode;
	private String loginWay;
	private String platform;
	private String parentName;
	private String parentPhone;
	private String sex;
	private String childLogo;
	private String childName;
	/**
	 * schoolId and schoolName are set independently, so code that changes one must also change the
	 * other to keep them matching.
	 */
	private String schoolId;
	/**
	 * gradeId and gradeName follow the same rule: update both together or they will describe
	 * different grades.
	 */
	private String gradeId;
	private String schoolName;
	private String gradeName;

	public String getUserName()
	{
		return userName;
	}
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	public String getPassword()
	{
		return password;
	}
	public void setPassword(String password)
	{
		this.password = password;
	}
	public String getValidCode()
	{
		return validCode;
	}
	public void setValidCode(String validCode)
	{
		this.validCode = validCode;
	}
	public String getLoginWay()
	{
		return loginWay;
	}
	public void setLoginWay(String loginWay)
	{
		this.loginWay = loginWay;
	}
	public String getPlatform()
	{
		return platform;
	}
	public void setPlatform(String platform)
	{
		this.platform = platform;
	}
	public String getParentName()
	{
		return parentName;
	}
	public void setParentName(String parentName)
	{
		this.parentName = parentName;
	}
	public String getParentPhone()
	{
		return parentPhone;
	}
	public void setParentPhone(String parentPhone)
	{
		this.parentPhone = parentPhone;
	}
	public String getSex()
	{
		return sex;
	}
	public void setSex(String sex)
	{
		this.sex = sex;
	}
	public String getChildLogo()
	{
		return childLogo;
	}
	public void setChildLogo(String childLogo)
	{
		this.childLogo = childLogo;
	}
	public String getChildName()
	{
		return childName;
	}
	public void setChildName(String childName)
	{
		this.childName = childName;
	}
	public String getSchoolId()
	{
		return schoolId;
	}
	public void setSchoolId(String schoolId)
	{
		this.schoolId = schoolId;
	}
	public String getGradeId()
	{
		return gradeId;
	}
	public void setGradeId(String gradeId)
	{
		this.gradeId = gradeId;
	}
	public String getSchoolName()
	{
		return schoolName;
	}
	public void setSchoolName(String schoolName)
	{
		this.schoolName = schoolName;
	}
	public String getGradeName()
	{
		return gradeName;
	}
	public void setGradeName(String gradeName)
	{
		this.gradeName = gradeName;
	}
}
