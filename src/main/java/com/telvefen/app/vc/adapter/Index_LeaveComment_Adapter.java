/*
 * Lists leave requests and evaluations, one row per Index_LeaveComment_Bean, with a type label,
 * badge images, teacher name, detail, time and a viewed/not-viewed button. Type "1" and type "2"
 * choose different badges and labels, and status "1" marks an entry as viewed. Only an unviewed
 * evaluation (type "2") gets a click listener. A click marks the bean viewed locally at once,
 * updates the button, and calls commitLookState to POST the change. If the reply is not status
 * 10001, cannot be parsed, or the request fails, the bean goes back to status "0", a toast is
 * shown and the list refreshes.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.R;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Index_LeaveComment_Bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Index_LeaveComment_Adapter extends BaseAdapter {

    String TAG="Index_LeaveComment_Adapter";
    private Context context;
    private List<Index_LeaveComment_Bean> lcb_list;

    public Index_LeaveComment_Adapter(Context context, List<Index_LeaveComment_Bean> lcb_list) {
        this.context = context;
        this.lcb_list = lcb_list;
    }

    @Override
    public int getCount() {
        return lcb_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, while getItemId returns the position.
        return lcb_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Index_LeaveComment_Bean lcb = lcb_list.get(position);

        // A fresh row gets its holder and bold name text once; recycled rows keep both.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_leavecomment, null);

            holder.ll_case_tag = (LinearLayout) convertView.findViewById(R.id.ll_case_tag);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.iv_type_content = (TextView) convertView.findViewById(R.id.iv_type_content);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_course_content = (TextView) convertView.findViewById(R.id.tv_course_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_is_scan = (TextView) convertView.findViewById(R.id.iv_is_scan);
            holder.tv_name.getPaint().setFakeBoldText(true);

            convertView.setTag(holder);
        }
        // Read from the tag on both paths, whether the row was just inflated or recycled.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        MyLog.i(TAG, "" + lcb);
        // Clears any listener left over from the row's previous item, since only unviewed
        // evaluations set a new one below. Without this, a recycled row could send a request for
        // an entry it no longer shows.
        holder.iv_is_scan.setOnClickListener(null);

        // Type and status are compared with the literal on the left, so a null value falls through
        // to the other branch instead of throwing.
        if ("1".equals(lcb.getType())) {
            holder.iv_type_content.setText("请假");
            holder.ll_case_tag.setBackgroundResource(R.mipmap.icon_leave);
            holder.iv_type.setImageResource(R.mipmap.icon_leave_tag);
            if ("1".equals(lcb.getStatus())) {
                holder.iv_is_scan.setText("已查看");
                holder.iv_is_scan.setTextColor(context.getResources().getColor(R.color.gray_dark));
                holder.iv_is_scan.setBackgroundResource(R.mipmap.btn_is_scan);
            } else {
                holder.iv_is_scan.setText("未查看");
                // An unviewed leave request changes only the text colour: it keeps the viewed
                // background and gets no click handler.
                holder.iv_is_scan.setTextColor(context.getResources().getColor(R.color.maincolor));
                holder.iv_is_scan.setBackgroundResource(R.mipmap.btn_is_scan);
            }
        } else if ("2".equals(lcb.getType())) {
            holder.iv_type_content.setText("评价");
            holder.ll_case_tag.setBackgroundResource(R.mipmap.icon_evaluation);
            holder.iv_type.setImageResource(R.mipmap.icon_evaluation_tag);
            if ("1".equals(lcb.getStatus())) {
                holder.iv_is_scan.setText("已查看");
                holder.iv_is_scan.setTextColor(context.getResources().getColor(R.color.gray_dark));
                holder.iv_is_scan.setBackgroundResource(R.mipmap.btn_is_scan);
            } else {
                holder.iv_is_scan.setText("未查看");
                holder.iv_is_scan.setTextColor(context.getResources().getColor(R.color.white));
                holder.iv_is_scan.setBackgroundResource(R.mipmap.btn_not_viewed);
                holder.iv_is_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at click time because the listener captures the bean,
                        // whose status may have changed since the row was bound. This also stops a
                        // second click from sending another request.
                        if ("2".equals(lcb.getType()) && !"1".equals(lcb.getStatus())) {
                            ((TextView) v).setText("已查看");
                            ((TextView) v).setTextColor(context.getResources().getColor(R.color.gray_dark));
                            ((TextView) v).setBackgroundResource(R.mipmap.btn_is_scan);
                            // Status is set before the request so the row shows viewed
                            // immediately; commitLookState resets it to "0" on any failure.
                            lcb.setStatus("1");

                            commitLookState(lcb.getId(),position);
                        }
                    }
                });
            }
        } else {
            // Any other type clears the label text and leaves the badge and button settings
            // untouched.
            holder.iv_type_content.setText("");
        }
        holder.tv_name.setText(lcb.getTeacherName());
        holder.tv_course_content.setText(lcb.getDetail());
        holder.tv_time.setText(lcb.getCreateTime());

        return convertView;
    }

    class ViewHolder {
        private LinearLayout ll_case_tag;
        private ImageView iv_type;
        private TextView iv_type_content;
        private TextView tv_name;
        private TextView tv_course_content;
        private TextView tv_time;
        private TextView iv_is_scan;
    }

    /**
     * Posts the id with type "2" and userType "1" as form fields through xUtils HttpUtils. The
     * callback runs once the reply arrives, and position is the index in lcb_list that is used to
     * roll back that bean.
     */
    private void commitLookState(String id, final int position){
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",id);
        params.addBodyParameter("type","2");//类型，1是请假，2是评价
        params.addBodyParameter("userType", "1");
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://school-api.example/jiaxiaotong/appleaveevaluate/lookLeaveEvaluate.aspf", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    // Success means exactly the numeric status 10001. Since the row already shows
                    // viewed, this branch only refreshes.
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        notifyDataSetChanged();
                    } else {
                        if (context != null) {
                            // The rollback uses the position stored at click time, so it expects
                            // lcb_list to hold the same entry at that index when the reply
                            // arrives.
                            lcb_list.get(position).setStatus("0");
                            Toast.makeText(context, "更新查看状态失败:" + resultJson.getString("msg"), Toast.LENGTH_SHORT).show();
                            notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks status or msg, ends up here
                    // and is rolled back the same way.
                    e.printStackTrace();
                    if (context != null) {
                        lcb_list.get(position).setStatus("0");
                        Toast.makeText(context, "更新查看状态失败:" + e.toString() , Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network and HTTP errors are rolled back the same way, with a fixed message in
                // place of msg.
                if (context != null) {
                    lcb_list.get(position).setStatus("0");
                    Toast.makeText(context, "更新查看状态失败，请检查你的网络", Toast.LENGTH_SHORT).show();
                    notifyDataSetChanged();
                }
            }
        });

    }

}
