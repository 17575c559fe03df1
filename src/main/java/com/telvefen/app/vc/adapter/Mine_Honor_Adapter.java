/*
 * Lists honor wall entries as lv_item_honor rows showing class, child name, description and time,
 * with an icon picked by honor type and a checkbox for choosing one entry. The choice is held only
 * in selectPosition, which stays -1 until a checkbox is tapped. Each tap stores the row's position
 * and redraws the list, so every row's check state is recomputed from that single value and at
 * most one box is checked.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.model.bean.Mine_HonorWall_Bean;

import java.util.ArrayList;

/**
 * @Description: 个人 — 荣誉墙配置
 */
public class Mine_Honor_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    public ArrayList<Mine_HonorWall_Bean> honorWallList;
    private int selectPosition = -1;// 选中的位置

    public Mine_Honor_Adapter(Context context,
                              ArrayList<Mine_HonorWall_Bean> honorWallList) {
        this.context = context;
        this.honorWallList = honorWallList;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Returns -1 until a checkbox has been tapped; after that, an index into honorWallList.
     */
    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public int getCount() {
        return honorWallList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final Mine_HonorWall_Bean bean = honorWallList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.lv_item_honor, null);
            viewHolder.tv_class = (TextView) convertView
                    .findViewById(R.id.tv_class);
            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.tv_desc = (TextView) convertView
                    .findViewById(R.id.tv_desc);
            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.iv_pic = (ImageView) convertView
                    .findViewById(R.id.iv_pic);
            viewHolder.chbox_honor = (CheckBox) convertView
                    .findViewById(R.id.chbox_honor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, because a recycled row keeps the check state of the row it showed
        // before.
        if (selectPosition == position) {
            viewHolder.chbox_honor.setChecked(true);
        } else {
            viewHolder.chbox_honor.setChecked(false);
        }
        viewHolder.chbox_honor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping a box that is already checked turns it off on screen, but the redraw
                // checks it again because selectPosition still equals this position, so tapping
                // cannot clear a choice.
                selectPosition = position;
                notifyDataSetChanged();
            }
        });

        viewHolder.tv_class.setText(bean.getGradeName());
        viewHolder.tv_name.setText(bean.getChildName());
        viewHolder.tv_desc.setText(bean.getContent());
        viewHolder.tv_time.setText(bean.getCreateTime());
        // Types "1" to "5" map to reward_icon_1 through reward_icon_5, and any other string maps
        // to defaultimage. honorType must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (bean.getHonorType()) {
            case "1":
                viewHolder.iv_pic.setImageResource(R.mipmap.reward_icon_1);
                break;
            case "2":
                viewHolder.iv_pic.setImageResource(R.mipmap.reward_icon_2);
                break;
            case "3":
                viewHolder.iv_pic.setImageResource(R.mipmap.reward_icon_3);
                break;
            case "4":
                viewHolder.iv_pic.setImageResource(R.mipmap.reward_icon_4);
                break;
            case "5":
                viewHolder.iv_pic.setImageResource(R.mipmap.reward_icon_5);
                break;
            default:
                viewHolder.iv_pic.setImageResource(R.mipmap.defaultimage);
                break;
        }
        return convertView;
    }

    public static final class ViewHolder {
        TextView tv_class;
        TextView tv_name;
        TextView tv_desc;
        TextView tv_time;
        ImageView iv_pic;
        CheckBox chbox_honor;
    }
}
