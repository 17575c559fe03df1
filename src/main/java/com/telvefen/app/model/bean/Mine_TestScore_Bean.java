/*
 * Describes one exam result: a title, class and grade rankings as strings, and a list of
 * per-subject Achievement entries, each holding a subject and a score. initObject fills the four
 * string fields with empty strings when DataUtil.isnotnull rejects them. It also creates an empty
 * achievement list when that list is null, so after it runs the list can be iterated without a
 * null check.
 */
package com.telvefen.app.model.bean;

import com.telvefen.app.common.util.DataUtil;

import java.util.ArrayList;

// 考试成绩
public class Mine_TestScore_Bean
{
	private String id;
	private String title;
	private String classRanking;
	private String gradeRanking;
	private ArrayList<Achievement> achievement;

	// nulls become ""
	public void initObject()
	{
		if (!DataUtil.isnotnull(id))
		{
			id = "";
		}
		if (!DataUtil.isnotnull(title))
		{
			title = "";
		}
		if (!DataUtil.isnotnull(classRanking))
		{
			classRanking = "";
		}
		if (!DataUtil.isnotnull(gradeRanking))
		{
			gradeRanking = "";
		}
		// Unlike the strings, the list is only tested for null; an existing empty list is kept as
		// it is.
		if (achievement == null)
		{
			achievement = new ArrayList<Achievement>();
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
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getClassRanking()
	{
		return classRanking;
	}
	public void setClassRanking(String classRanking)
	{
		this.classRanking = classRanking;
	}
	public String getGradeRanking()
	{
		return gradeRanking;
	}
	public void setGradeRanking(String gradeRanking)
	{
		this.gradeRanking = gradeRanking;
	}
	public ArrayList<Achievement> getAchievement()
	{
		return achievement;
	}
	public void setAchievement(ArrayList<Achievement> achievement)
	{
		this.achievement = achievement;
	}

	// 单科成绩
	public static class Achievement
	{
		private String subject;
		private String score;

		public String getSubject()
		{
			return subject;
		}
		public void setSubject(String subject)
		{
			this.subject = subject;
		}
		public String getScore()
		{
			return score;
		}
		public void setScore(String score)
		{
			this.score = score;
		}
	}
}
