package com.telvefen.app.model.bean;

// 科目成绩（ExamScoreBean 的列表项）
public class CategoryBean
{
}
