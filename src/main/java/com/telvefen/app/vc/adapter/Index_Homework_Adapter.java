/*
 * Lists homework entries, one row per Index_HomeWork_Bean, showing a title, subject text, detail,
 * creation time and a name. getView inflates a row only when no recycled view is passed in, and
 * keeps the row's five TextViews in a ViewHolder set as its tag. Every field is overwritten on
 * each bind, so no value carries over from a recycled row. Subject numbers are turned into text by
 * DataUtil.toSubjectStrByInt, while the private getSubjectStr holds its own mapping from numeric
 * strings to subject names.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Index_HomeWork_Bean;

import java.util.ArrayList;

public class Index_Homework_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<Index_HomeWork_Bean> homeWorkList;
    private String TAG="Index_Homework_Adapter";

    public Index_Homework_Adapter(Context context, ArrayList<Index_HomeWork_Bean> homeWorkList) {
        this.context = context;
        this.homeWorkList = homeWorkList;
    }

    @Override
    public int getCount() {
        return homeWorkList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Index_HomeWork_Bean homeWorkBean = homeWorkList.get(position);
        ViewHolder holder = null;
        // A new row is inflated and its views looked up only once; a recycled row hands back the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_homework, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_kemu = (TextView) convertView.findViewById(R.id.tv_kemu);
            holder.tv_page = (TextView) convertView.findViewById(R.id.tv_page);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // tv_date receives the title and tv_page the detail, so when changing the layout, follow
        // these pairings rather than the view ids.
        holder.tv_date.setText(homeWorkBean.getTitle());
        holder.tv_kemu.setText(DataUtil.toSubjectStrByInt(homeWorkBean.getSubject()));
        holder.tv_page.setText(homeWorkBean.getDetail());
        holder.tv_time.setText(homeWorkBean.getCreateTime());
        holder.tv_teacher.setText(homeWorkBean.getName());
        return convertView;
    }

    class ViewHolder {
        private TextView tv_date;
        private TextView tv_kemu;
        private TextView tv_page;
        private TextView tv_time;
        private TextView tv_teacher;
    }

    /**
     * Logs the input, then maps 1 through 9 to distinct subject names. The value 10, any other
     * number, and any input that DataUtil.isnotnull rejects all yield the same fallback label.
     */
    private String getSubjectStr(String numberstr){
        String str = "";
        MyLog.i(TAG,numberstr);
        if (DataUtil.isnotnull(numberstr)){
            // Integer.parseInt throws NumberFormatException for a non-numeric string, and nothing
            // in this method catches it.
            int numberInt = Integer.parseInt(numberstr);
            switch (numberInt) {
                case 1:
                    str = "数学";
                    break;
                case 2:
                    str = "语文";
                    break;
                case 3:
                    str = "英语";
                    break;
                case 4:
                    str = "物理";
                    break;
                case 5:
                    str = "化学";
                    break;
                case 6:
                    str = "生物";
                    break;
                case 7:
                    str = "政治";
                    break;
                case 8:
                    str = "历史";
                    break;
                case 9:
                    str = "地理";
                    break;
                case 10:
                    str = "其他";
                    break;
                default:
                    str = "其他";
                    break;
            }
        }else{
            str = "其他";
        }
        return str;
    }
}
