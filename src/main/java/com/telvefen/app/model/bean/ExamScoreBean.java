/*
 * Holds one exam result: an id, a name, the class and grade ranks as text, and a list of
 * CategoryBean items under subjectBeanList.
 */
package com.telvefen.app.model.bean;

import java.util.List;

public class ExamScoreBean
{
    private String id;

    private String name;

    /**
     * The ranks are strings, so sorting them as text puts "10" before "9".
     */
    private String clazzRank;

    private String gradeRank;

    private List<CategoryBean> subjectBeanList;

    public String getId()
    {
        return this.id;
    }

    public void setId(final String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public String getClazzRank()
    {
        return this.clazzRank;
    }

    public void setClazzRank(final String clazzRank)
    {
        this.clazzRank = clazzRank;
    }

    public String getGradeRank()
    {
        return this.gradeRank;
    }

    public void setGradeRank(final String gradeRank)
    {
        this.gradeRank = gradeRank;
    }

    public List<CategoryBean> getSubjectBeanList()
    {
        return this.subjectBeanList;
    }

    /**
     * Stores the caller's list itself. Later changes to that list show through getSubjectBeanList,
     * and null is kept as given.
     */
    public void setSubjectBeanList(final List<CategoryBean> subjectBeanList)
    {
        this.subjectBeanList = subjectBeanList;
    }

}
