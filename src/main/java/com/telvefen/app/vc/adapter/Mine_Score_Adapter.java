/*
 * Supplies the cells of a three-column grid of subject scores, built from a list of achievements.
 * getCount rounds the list size up to a multiple of three so the last row is always full. getView
 * fills real positions with the subject and score and aligns each cell by its column, while it
 * blanks the padding positions past the list's end. A null list gives zero cells, so getView,
 * which reads the list's size, is not reached in that case.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.model.bean.Mine_TestScore_Bean;

import java.util.ArrayList;

public class Mine_Score_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Mine_TestScore_Bean.Achievement> achievementList;

    public Mine_Score_Adapter(Context context, ArrayList<Mine_TestScore_Bean.Achievement> achievement){
        this.context = context;
        this.achievementList = achievement;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {

        // pad the count up to a multiple of 3 so the grid rows are complete
        int numCounts = 0;
        if(achievementList == null){
            numCounts = 0;
        }else {
            numCounts = achievementList.size();
            // The remainder picks how many blank cells finish the last row: 4 items give 4%3=1 and
            // so 6 cells, 5 items give 6 cells, and 6 items stay at 6.
            switch (achievementList.size()%3){
                case 1:
                    numCounts += 2;
                    break;
                case 2:
                    numCounts += 1;
                    break;
                default:break;
            }
        }


        return numCounts;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an achievement, so callers cannot get data
        // through getItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gv_item_score,null);

            viewHolder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            viewHolder.layout_score = (LinearLayout)convertView.findViewById(R.id.layout_score);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Padding positions lie past the end of the list and must not reach get(). Those cells
        // are cleared, since a recycled cell may still show another subject.
        if(position < achievementList.size()){

            // The column is position%3, so position 4 falls in column 1 and is centred, and
            // position 5 is pushed right.
            switch (position%3){
                case 0:
                    viewHolder.layout_score.setGravity(Gravity.LEFT);
                    break;
                case 1:
                    viewHolder.layout_score.setGravity(Gravity.CENTER_HORIZONTAL);
                    break;
                case 2:
                    viewHolder.layout_score.setGravity(Gravity.RIGHT);
                    break;
                default:break;
            }


            Mine_TestScore_Bean.Achievement achievement = achievementList.get(position);
            viewHolder.tv_category.setText(achievement.getSubject() + ":");
            viewHolder.tv_score.setText(achievement.getScore());
        }else{
            viewHolder.tv_category.setText("");
            viewHolder.tv_score.setText("");
        }


        return convertView;
    }


    /**
     * Holds the three looked-up views on the cell's tag, so a recycled cell skips findViewById.
     */
    public static final class ViewHolder {
        TextView tv_category;
        TextView tv_score;
        LinearLayout layout_score;
    }


}
