/*
 * Drives an expandable list in which each group is one exam, whose header shows its title and an
 * arrow for its expanded state. Each non-null exam has exactly one child, which shows class and
 * grade rank and a nested grid of subject scores fed by Mine_Score_Adapter. The adapter keeps the
 * list reference it is given, and every view is built from it by group position. Group and child
 * views share one ViewHolder class, but a group holder only fills tv_exam_name and a child holder
 * only fills the other fields.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.common.views.GirdViewForScrollView;
import com.telvefen.app.model.bean.Mine_TestScore_Bean;

import java.util.ArrayList;

public class Mine_TestScore_Adapter extends BaseExpandableListAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<Mine_TestScore_Bean> testSoreList;

    public Mine_TestScore_Adapter(Context context, ArrayList<Mine_TestScore_Bean> testSoreList) {
        this.context = context;
        this.testSoreList = testSoreList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lv_item_score_child, null);
            holder.tv_clazz_rank = (TextView) convertView
                    .findViewById(R.id.tv_clazz_rank);
            holder.tv_grade_rank = (TextView) convertView
                    .findViewById(R.id.tv_grade_rank);
            holder.gv_score = (GirdViewForScrollView) convertView
                    .findViewById(R.id.gv_score);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The string "-1" marks a missing rank, and its view is hidden. The VISIBLE call in the
        // other branch is needed because a recycled child may have been hidden for an earlier
        // exam.
        if (!"-1".equals(testSoreList.get(groupPosition).getClassRanking())) {
            holder.tv_clazz_rank.setText(testSoreList.get(groupPosition).getClassRanking());
            holder.tv_clazz_rank.setVisibility(View.VISIBLE);
        } else {
            holder.tv_clazz_rank.setVisibility(View.GONE);
        }

        if (!"-1".equals(testSoreList.get(groupPosition).getGradeRanking())) {
            holder.tv_grade_rank.setText(testSoreList.get(groupPosition).getGradeRanking());
            holder.tv_grade_rank.setVisibility(View.VISIBLE);
        } else {
            holder.tv_grade_rank.setVisibility(View.GONE);
        }

        // A fresh grid adapter is built on every bind, so the grid always matches this group's
        // achievements. A null achievement list gives an empty grid because Mine_Score_Adapter
        // then counts zero cells.
        Mine_Score_Adapter adapter = new Mine_Score_Adapter(context, testSoreList.get(groupPosition).getAchievement());
        holder.gv_score.setAdapter(adapter);

        return convertView;

    }

    @Override
    public int getChildrenCount(int position) {
        // This block only logs the count and each subject--score pair, and it has no effect on the
        // result.
        if (testSoreList.get(position) != null && testSoreList.get(position).getAchievement() != null) {
            MyLog.i(MyLog.TEST_GETINFO, "" + testSoreList.get(position).getAchievement().size());

            for (int i = 0; i < testSoreList.get(position).getAchievement().size(); i++) {
                MyLog.i(MyLog.TEST_GETINFO, testSoreList.get(position).getAchievement().get(i).getSubject() + "--" + testSoreList.get(position).getAchievement().get(i).getScore());
            }
        }
        // An exam has one child however many achievements it holds, because they all go into that
        // child's grid. A null exam entry gives zero children.
        return testSoreList.get(position) == null ? 0 : 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns a label such as "2,0" for group 2, child 0, rather than data.
        return groupPosition + "," + childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupCount() {
        return testSoreList.size();
    }

    @Override
    public Object getGroup(int position) {
        return testSoreList.get(position);
    }

    @Override
    public long getGroupId(int position) {
        return position;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.lv_item_score_parent, null);
            holder = new ViewHolder();
            holder.tv_exam_name = (TextView) v.findViewById(R.id.tv_exam_name);
            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }


        holder.tv_exam_name.setText(testSoreList.get(groupPosition).getTitle());
        Drawable drawable;  //定义一个Drawable对象
        // The arrow icon is swapped on every bind, because a recycled header may carry the other
        // state.
        if (isExpanded) {
            drawable = context.getResources().getDrawable(R.mipmap.arrow_down);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.iv_arrow_right);
        }
        // setCompoundDrawables draws with the bounds already set on the drawable, so without these
        // bounds the icon would not appear at its natural size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        holder.tv_exam_name.setCompoundDrawables(null, null, drawable, null); //设置右图标

        return v;
    }




    class ViewHolder {
        TextView tv_exam_name;
        TextView tv_clazz_rank, tv_grade_rank;
        GirdViewForScrollView gv_score;
    }
}
