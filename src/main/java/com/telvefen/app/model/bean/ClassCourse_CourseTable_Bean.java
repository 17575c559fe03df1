/*
 * Turns a server reply into one timetable entry per course element, each holding a morning list
 * and an afternoon list of lessons. getListByJsonStr walks data.courses. For every element it
 * reads the "week" string, then the element's own "data" object: key "1" fills the morning list
 * and key "2" the afternoon list, both through Gson. Any other key is skipped, and a missing key
 * leaves the empty list the constructor made. SubjectBean is the per-lesson record those lists
 * hold.
 */
package com.telvefen.app.model.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程表周一到周日类
 * 
 * 
 */
public class ClassCourse_CourseTable_Bean
{
    /**
     * String week : 5
     * data : {"1":[{"id":"ff8080815e67d88d015e67f24ed90004","timeArea":"13:30 -- 15:00","subject":"语文"}],"2":[{"id":"ff8080815e67d88d015e67f3053e0011","timeArea":"15:00 -- 16:30","subject":"数学"}]}
     */
    private String week;
    /**
     * Both lists begin empty in the constructor, so a parsed course without key "1" or "2" still
     * returns a non-null list.
     */
    private ArrayList<SubjectBean> MorningList;
    private ArrayList<SubjectBean> AfternoonList;

    public ClassCourse_CourseTable_Bean()
    {
        this.MorningList = new ArrayList<SubjectBean>();
        this.AfternoonList = new ArrayList<SubjectBean>();
    }

    public String getWeek()
    {
        return week;
    }

    public void setWeek(final String week)
    {
        this.week = week;
    }

    public ArrayList<SubjectBean> getMorningList()
    {
        return this.MorningList;
    }

    /**
     * Stores the given list itself, not a copy; passing null makes getMorningList return null.
     */
    public void setMorningList(final ArrayList<SubjectBean> morningList)
    {
        this.MorningList = morningList;
    }

    public ArrayList<SubjectBean> getAfternoonList()
    {
        return this.AfternoonList;
    }

    public void setAfternoonList(final ArrayList<SubjectBean> afternoonList)
    {
        this.AfternoonList = afternoonList;
    }

    /**
     * Throws JSONException when resultJson lacks a "data" object holding a "courses" array, or
     * when a course lacks "week" or "data". Output order follows the array, and an empty array
     * gives an empty list.
     */
    public static ArrayList<ClassCourse_CourseTable_Bean> getListByJsonStr(final JSONObject resultJson)
        throws JSONException {
        final ArrayList<ClassCourse_CourseTable_Bean> coursetableList = new ArrayList<ClassCourse_CourseTable_Bean>();

        final Gson gson = new Gson();
        final JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("courses");

        ArrayList<SubjectBean> tempList;
        if (jsonArray != null)
        {
            for (int i = 0; i < jsonArray.length(); i++)
            {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final ClassCourse_CourseTable_Bean cousertableBean = new ClassCourse_CourseTable_Bean();
                cousertableBean.setWeek(jsonObject.getString("week"));

                // Only keys "1" and "2" are acted on. Their order in the JSON object does not
                // matter, because each key writes its own list.
                final Iterator<String> iterator = jsonObject.getJSONObject("data").keys();
                while (iterator.hasNext())
                {
                    final String typeStr = iterator.next();
                    if ("1".equals(typeStr))
                    {
                        final JSONArray morningArray = jsonObject.getJSONObject("data").getJSONArray("1");
                        // The TypeToken tells Gson the element type; plain ArrayList.class would
                        // yield maps instead of SubjectBean items. Example: [{"subject":"x"}]
                        // becomes one SubjectBean with subject "x" and with id and timeArea null.
                        tempList =
                            gson.fromJson(morningArray.toString(),
                                new TypeToken<ArrayList<SubjectBean>>() {}.getType());
                        cousertableBean.setMorningList(tempList);

                    }
                    else if ("2".equals(typeStr))
                    {
                        final JSONArray afternoonArray = jsonObject.getJSONObject("data").getJSONArray("2");
                        tempList =
                            gson.fromJson(afternoonArray.toString(),
                                new TypeToken<ArrayList<SubjectBean>>() {}.getType());
                        cousertableBean.setAfternoonList(tempList);
                    }
                }

                // Each course element adds exactly one bean, even when its data object is empty.
                coursetableList.add(cousertableBean);
            }
        }

        return coursetableList;
    }

    /**
     * One lesson slot as Gson fills it from a JSON object with id, timeArea and subject keys. A
     * key that is absent leaves its field null.
     */
    public class SubjectBean
    {

        /**
         * id : ff8080815e67d88d015e67f24ed90004
         * timeArea : 13:30 -- 15:00
         * subject : 语文
         */

        private String id;
        private String timeArea;
        private String subject;

        public String getId()
        {
            return id;
        }

        public void setId(final String id)
        {
            this.id = id;
        }

        public String getTimeArea()
        {
            return timeArea;
        }

        public void setTimeArea(final String timeArea)
        {
            this.timeArea = timeArea;
        }

        public String getSubject()
        {
            return subject;
        }

        public void setSubject(final String subject)
        {
            this.subject = subject;
        }

        @Override
        public String toString()
        {

            return "SubjectBean{" + "id='" + this.id + '\'' + ", timeArea='" + this.timeArea + '\'' + ", subject='"
                + this.subject + '\'' + '}';
        }
    }
}
