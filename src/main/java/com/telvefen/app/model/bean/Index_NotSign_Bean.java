/*
 * Serializable holder of four string fields with plain getters and setters, so an instance can go
 * wherever a Serializable is required.
 */
package com.telvefen.app.model.bean;

import java.io.Serializable;

// 未签到学生数据
public class Index_NotSign_Bean implements Serializable
{
    /**
     * The fields start null and are returned as stored; no setter checks or trims its input.
     */
    private String sign_id ;
    private String sn_student_name ;
    private String sn_class_name ;
    private String sn_parent_name ;
    
    public String getSign_id()
    {
        return sign_id;
    }
    public void setSign_id(String sign_id)
    {
        this.sign_id = sign_id;
    }
    public String getSn_student_name()
    {
        return sn_student_name;
    }
    public void setSn_student_name(String sn_student_name)
    {
        this.sn_student_name = sn_student_name;
    }
    public String getSn_class_name()
    {
        return sn_class_name;
    }
    public void setSn_class_name(String sn_class_name)
    {
        this.sn_class_name = sn_class_name;
    }
    public String getSn_parent_name()
    {
        return sn_parent_name;
    }
    public void setSn_parent_name(String sn_parent_name)
    {
        this.sn_parent_name = sn_parent_name;
    }
    
}
