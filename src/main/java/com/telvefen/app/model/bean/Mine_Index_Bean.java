/*
 * Holds a child, parent, exam countdown and school package record together with an isBuy string.
 * Once all four parts are set, initObject normalizes each part and then isBuy, replacing any
 * string that DataUtil.isnotnull rejects with "". The nested classes are inner classes, and each
 * has its own initObject that handles only its own fields.
 */
package com.telvefen.app.model.bean;

import com.telvefen.app.common.util.DataUtil;

import java.io.Serializable;

/**
 * 首页个人信息bean
 * 
 * 
 * 
 */
public class Mine_Index_Bean
{
    /**
     * All four parts start null and must be set before initObject is called.
     */
    private Child child;
    private Parent parent;
    private ExamCountdown examCountdown;
    /**
     * initObject replaces isBuy with "" only when DataUtil.isnotnull rejects it and never
     * interprets the value.
     */
    private String isBuy;
    private SchoolPackage schoolPackage;

    /**
     * Normalizes the parts in a fixed order: child, parent, examCountdown, schoolPackage, then
     * isBuy. A null part throws NullPointerException at its call, and every part after it is left
     * untouched, so the object can end up only partly normalized.
     */
    public void initObject()
    {
        this.child.initObject();
        this.parent.initObject();
        this.examCountdown.initObject();
        this.schoolPackage.initObject();
        if (!DataUtil.isnotnull(this.isBuy))
        {
            this.isBuy = "";
        }
    }

    public Child getChild()
    {
        return this.child;
    }

    public void setChild(final Child child)
    {
        this.child = child;
    }

    public Parent getParent()
    {
        return this.parent;
    }

    public String getIsBuy()
    {
        return this.isBuy;
    }

    public void setIsBuy(final String isBuy)
    {
        this.isBuy = isBuy;
    }

    public void setParent(final Parent parent)
    {
        this.parent = parent;
    }

    public ExamCountdown getExamCountdown()
    {
        return this.examCountdown;
    }

    public void setExamCountdown(final ExamCountdown examCountdown)
    {
        this.examCountdown = examCountdown;
    }

    public SchoolPackage getSchoolPackage()
    {
        return this.schoolPackage;
    }

    public void setSchoolPackage(final SchoolPackage schoolPackage)
    {
        this.schoolPackage = schoolPackage;
    }

    /**
     * Holds the child name, grade and logo plus the id field chidId; none of them is checked until
     * initObject runs.
     */
    public class Child
    {
        private String chidId;
        private String childName;
        private String gradeName;
        private String childLogo;

        public String getChidId()
        {
            return this.chidId;
        }

        public void setChidId(final String chidId)
        {
            this.chidId = chidId;
        }

        public String getChildName()
        {
            return this.childName;
        }

        public void setChildName(final String childName)
        {
            this.childName = childName;
        }

        public String getGradeName()
        {
            return this.gradeName;
        }

        public void setGradeName(final String gradeName)
        {
            this.gradeName = gradeName;
        }

        public String getChildLogo()
        {
            return this.childLogo;
        }

        public void setChildLogo(final String childLogo)
        {
            this.childLogo = childLogo;
        }

        /**
         * Each of the four fields is checked on its own, so one missing value does not affect the
         * others. Example: if DataUtil.isnotnull rejects null, chidId "c1" with childLogo null
         * ends as "c1" and "".
         */
        public void initObject()
        {
            if (!DataUtil.isnotnull(this.chidId))
            {
                this.chidId = "";
            }
            if (!DataUtil.isnotnull(this.childName))
            {
                this.childName = "";
            }
            if (!DataUtil.isnotnull(this.gradeName))
            {
                this.gradeName = "";
            }
            if (!DataUtil.isnotnull(this.childLogo))
            {
                this.childLogo = "";
            }
        }
    }

    /**
     * Only a parent name and a logo; no id is held here.
     */
    public class Parent
    {
        private String parentName;
        private String parentLogo;

        public String getParentName()
        {
            return this.parentName;
        }

        public void setParentName(final String parentName)
        {
            this.parentName = parentName;
        }

        public String getParentLogo()
        {
            return this.parentLogo;
        }

        public void setParentLogo(final String parentLogo)
        {
            this.parentLogo = parentLogo;
        }

        /**
         * Applies the same rule as Child.initObject to the two parent fields.
         */
        public void initObject()
        {
            if (!DataUtil.isnotnull(this.parentName))
            {
                this.parentName = "";
            }
            if (!DataUtil.isnotnull(this.parentLogo))
            {
                this.parentLogo = "";
            }
        }
    }

    /**
     * countdown is stored as a string, not a number, and is never computed or decremented here.
     */
    public class ExamCountdown
    {
        private String examTitle; // 考试标题
        private String id; // 考试ID
        private String countdown; // 考试倒计时

        public String getExamTitle()
        {
            return this.examTitle;
        }

        public void setExamTitle(final String examTitle)
        {
            this.examTitle = examTitle;
        }

        public String getId()
        {
            return this.id;
        }

        public void setId(final String id)
        {
            this.id = id;
        }

        public String getCountdown()
        {
            return this.countdown;
        }

        public void setCountdown(final String countdown)
        {
            this.countdown = countdown;
        }

        /**
         * Normalizes the title, id and countdown fields with the same DataUtil.isnotnull check.
         */
        public void initObject()
        {
            if (!DataUtil.isnotnull(this.examTitle))
            {
                this.examTitle = "";
            }
            if (!DataUtil.isnotnull(this.id))
            {
                this.id = "";
            }
            if (!DataUtil.isnotnull(this.countdown))
            {
                this.countdown = "";
            }
        }
    }

    /**
     * The only nested part that implements Serializable; the outer class does not, so this part
     * can be passed on alone.
     */
    public class SchoolPackage implements Serializable
    {
        private String id; // 套餐id
        private String title; // 套餐名称
        /**
         * price and duration are strings, so no arithmetic or unit is applied to them here.
         */
        private String price; // 套餐价格
        private String duration; // 套餐时长

        public String getId()
        {
            return this.id;
        }

        public void setId(final String id)
        {
            this.id = id;
        }

        public String getTitle()
        {
            return this.title;
        }

        public void setTitle(final String title)
        {
            this.title = title;
        }

        public String getPrice()
        {
            return this.price;
        }

        public void setPrice(final String price)
        {
            this.price = price;
        }

        public String getDuration()
        {
            return this.duration;
        }

        public void setDuration(final String duration)
        {
            this.duration = duration;
        }

        /**
         * The last part the outer initObject normalizes, using the same per-field check for id,
         * title, price and duration.
         */
        public void initObject()
        {
            if (!DataUtil.isnotnull(this.id))
            {
                this.id = "";
            }
            if (!DataUtil.isnotnull(this.title))
            {
                this.title = "";
            }
            if (!DataUtil.isnotnull(this.price))
            {
                this.price = "";
            }
            if (!DataUtil.isnotnull(this.duration))
            {
                this.duration = "";
            }
        }
    }

}
