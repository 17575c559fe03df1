/*
 * Describes one child linked to the parent account, with school, grade, default flag and audit
 * status, all as strings. initObject walks all nine fields and puts in an empty string wherever
 * DataUtil.isnotnull rejects the value. After it has run, callers can use the getters in string
 * operations without null checks. It must be called explicitly after the bean is filled, because
 * neither the setters nor construction apply it. Serializable lets the bean be passed between
 * screens.
 */
package com.telvefen.app.model.bean;

import com.telvefen.app.common.util.DataUtil;
import java.io.Serializable;

// 我的孩子
public class Mine_AllChild_Bean implements Serializable
{
	private String id;
	private String name;
	private String logo;
	private String schoolId;
	private String schoolName;
	private String gradeId;
	private String gradeName;
	private String isDefault;
	private String auditStatus;

	// nulls become ""
	public void initObject()
	{
		// Each test is independent, so one missing field does not affect the others. Calling
		// initObject again changes nothing further.
		if (!DataUtil.isnotnull(id))
		{
			id = "";
		}
		if (!DataUtil.isnotnull(name))
		{
			name = "";
		}
		if (!DataUtil.isnotnull(logo))
		{
			logo = "";
		}
		if (!DataUtil.isnotnull(schoolId))
		{
			schoolId = "";
		}
		if (!DataUtil.isnotnull(schoolName))
		{
			schoolName = "";
		}
		if (!DataUtil.isnotnull(gradeId))
		{
			gradeId = "";
		}
		if (!DataUtil.isnotnull(gradeName))
		{
			gradeName = "";
		}
		if (!DataUtil.isnotnull(isDefault))
		{
			isDefault = "";
		}
		if (!DataUtil.isnotnull(auditStatus))
		{
			auditStatus = "";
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
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getLogo()
	{
		return logo;
	}
	public void setLogo(String logo)
	{
		this.logo = logo;
	}
	public String getSchoolId()
	{
		return schoolId;
	}
	public void setSchoolId(String schoolId)
	{
		this.schoolId = schoolId;
	}
	public String getSchoolName()
	{
		return schoolName;
	}
	public void setSchoolName(String schoolName)
	{
		this.schoolName = schoolName;
	}
	public String getGradeId()
	{
		return gradeId;
	}
	public void setGradeId(String gradeId)
	{
		this.gradeId = gradeId;
	}
	public String getGradeName()
	{
		return gradeName;
	}
	public void setGradeName(String gradeName)
	{
		this.gradeName = gradeName;
	}
	public String getIsDefault()
	{
		return isDefault;
	}
	public void setIsDefault(String isDefault)
	{
		this.isDefault = isDefault;
	}
	public String getAuditStatus()
	{
		return auditStatus;
	}
	public void setAuditStatus(String auditStatus)
	{
		this.auditStatus = auditStatus;
	}
}
