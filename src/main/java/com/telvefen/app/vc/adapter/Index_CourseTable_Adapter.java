/*
 * Shows one list row per weekday of a course table, each row holding a week label plus a morning
 * and an afternoon column of subject entries. getView recycles rows through a ViewHolder kept in
 * the row's tag, then addSubject matches each column's child views to the current subject list. It
 * rebinds the existing children, inflates extra ones when the list is longer, and sets the surplus
 * to GONE when it is shorter, so children are never removed. Each child carries a ViewChildHolder
 * in its tag, which matchingData uses to fill in the time range and the subject text.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.model.bean.ClassCourse_CourseTable_Bean;

import java.util.ArrayList;

public class Index_CourseTable_Adapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference as passed in, with no copy, and read on every getCount and getView call.
     */
    private ArrayList<ClassCourse_CourseTable_Bean> CourseTableList;
    private String TAG="Index_CourseTable_Adapter";

    public Index_CourseTable_Adapter(Context context, ArrayList<ClassCourse_CourseTable_Bean> CourseTableList) {
        this.context = context;
        this.CourseTableList = CourseTableList;
    }

    @Override
    public int getCount() {
        return CourseTableList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean, so callers that need the bean must read the
        // list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassCourse_CourseTable_Bean coursetable = CourseTableList.get(position);
        ViewHolder viewholder = null;
        // Only a freshly inflated row gets a new holder; a recycled convertView already carries
        // one in its tag, together with any subject children added to it before.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_coursetable, null);
            viewholder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
            viewholder.ll_morning = (LinearLayout) convertView.findViewById(R.id.ll_morning);
            viewholder.ll_afternoon = (LinearLayout) convertView.findViewById(R.id.ll_afternoon);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.tv_week.setText(coursetable.getWeek());

        // Both columns are rebuilt on every bind because a recycled row still holds the child
        // views and values of the weekday it showed before.
        addSubject(context,viewholder.ll_morning,coursetable.getMorningList());
        addSubject(context,viewholder.ll_afternoon,coursetable.getAfternoonList());

        return convertView;
    }

    /**
     * Caches the three views found once per inflated row, so rebinding needs no findViewById.
     */
    public static final class ViewHolder {
        TextView tv_week;
        LinearLayout ll_morning;
        LinearLayout ll_afternoon;
    }

    /**
     * 每一个科目显示的样式，传入子标签的 LinearLayout,和要设置的List对象
     * @param halfdayLinearLayout
     * @param childList
     */
    private void addSubject(Context context,LinearLayout halfdayLinearLayout, ArrayList<ClassCourse_CourseTable_Bean.SubjectBean> childList){
        // Compares existing children with the subject count. For example, 3 children and 5
        // subjects rebind 3 and inflate 2, while 5 children and 3 subjects rebind 3 and hide 2.
        int childAmount = halfdayLinearLayout.getChildCount();//子孩子的数量
        int subjectSize = childList.size();
        if (childAmount < subjectSize) {
            for (int i = 0; i < childAmount; i++) {//设置已有的Item
                ViewChildHolder viewchildholder = (ViewChildHolder ) halfdayLinearLayout.getChildAt(i).getTag();
                // An existing child may have been hidden by an earlier, shorter list, so it is
                // made visible again before being filled.
                showView(View.VISIBLE,halfdayLinearLayout.getChildAt(i));
                matchingData(viewchildholder,childList.get(i));
            }
            for (int i = childAmount; i < subjectSize; i++) {//添加当前item没有的
                ViewChildHolder viewchildholder = new ViewChildHolder ();
                // Inflated with no parent and then added through addView, so the child takes the
                // LinearLayout's default layout params.
                View view = LayoutInflater.from(context).inflate(R.layout.view_classcourse_coursetable, null, false);
                viewchildholder.tv_timeArea = (TextView) view.findViewById(R.id.tv_timeArea);
                viewchildholder.tv_subject = (TextView) view.findViewById(R.id.tv_subject);
                // The tag must be set here, because later binds read the holder back from getTag
                // on reused children.
                view.setTag(viewchildholder);
                matchingData(viewchildholder, childList.get(i));
                halfdayLinearLayout.addView(view);
            }
        } else {
            for (int i = 0; i < subjectSize; i++) {//设置已有的Item
                ViewChildHolder viewchildholder = (ViewChildHolder ) halfdayLinearLayout.getChildAt(i).getTag();
                showView(View.VISIBLE,halfdayLinearLayout.getChildAt(i));
                matchingData(viewchildholder, childList.get(i));
            }
            // Surplus children are set GONE rather than removed, so they take no space and can be
            // reused when a later list is longer.
            for (int i = subjectSize; i < childAmount; i++) {//隐藏没用的Item
                ViewChildHolder viewchildholder = (ViewChildHolder ) halfdayLinearLayout.getChildAt(i).getTag();
                showView(View.GONE,halfdayLinearLayout.getChildAt(i));
            }
        }
    }

    /**
     * 保存子布局中的控件
     */
    public static final class ViewChildHolder {
        TextView tv_timeArea;
        TextView tv_subject;
    }

    /**
     * Writes the time range as given and turns the subject value into display text through
     * DataUtil.toSubjectStrByInt.
     */
    private void matchingData(ViewChildHolder viewchildholder,ClassCourse_CourseTable_Bean.SubjectBean simplesubjectBean ){
        viewchildholder.tv_timeArea.setText(simplesubjectBean.getTimeArea());
        viewchildholder.tv_subject.setText(DataUtil.toSubjectStrByInt(simplesubjectBean.getSubject()) );
    }

    private void showView(int visibility,View childView ){
        childView.setVisibility(visibility);
    }
}
