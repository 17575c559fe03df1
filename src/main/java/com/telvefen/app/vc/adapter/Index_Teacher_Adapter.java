/*
 * Lists teachers, one row per ClassCourse_ChoiceOne_Bean, with a photo, name, subject text and
 * phone number. Two buttons start a phone call or open an SMS draft to that number. Rows are
 * recycled through a ViewHolder in the tag, and every bind sets the image, the texts and both
 * click listeners again, so a recycled row never keeps the previous teacher's actions. The photo
 * address is a fixed server prefix joined directly with the bean's logo path.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.imagloader.ImagLoader;
import com.telvefen.app.R;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.ClassCourse_ChoiceOne_Bean;

import java.util.ArrayList;

public class Index_Teacher_Adapter extends BaseAdapter {

    private Context context;
    private ArrayList<ClassCourse_ChoiceOne_Bean> list;

    public Index_Teacher_Adapter(Context context, ArrayList<ClassCourse_ChoiceOne_Bean> list) {
        this.context = context;
        this.list = list;
        // Calls size on the list, so a null list fails here in the constructor rather than at the
        // first draw.
        MyLog.i(MyLog.TEST_GETINFO, "list.size()=" + list.size());
    }

    @Override
    public int getCount() {
        return list.size();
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
        // Final so the click listeners below can capture this bean.
        final ClassCourse_ChoiceOne_Bean teacherBean = list.get(position);
        ViewHolder holder = null;
        // Views are looked up only when a row is first inflated; recycled rows hand back the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lv_item_indexteacher, null);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.iv_takephone = (ImageView) convertView.findViewById(R.id.iv_takephone);
            holder.iv_message = (ImageView) convertView.findViewById(R.id.iv_message);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_kemu = (TextView) convertView.findViewById(R.id.tv_kemu);
            holder.tv_phonenumber = (TextView) convertView.findViewById(R.id.tv_phonenumber);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyLog.i(MyLog.TAG_I_JSON, "http://school-api.example/jiaxiaotong" + teacherBean.getLogoPath());
        // Builds a new ImagLoader on each bind and loads the same address that was just logged,
        // with R.mipmap.defaultimage passed in as the default image.
        new ImagLoader(context, R.mipmap.defaultimage).showPic("http://school-api.example/jiaxiaotong" + teacherBean.getLogoPath(), holder.iv_image);
        // A null name or phone shows as empty text.
        holder.tv_name.setText(teacherBean.getName() == null ? "" : teacherBean.getName());
        holder.tv_kemu.setText(DataUtil.toSubjectStrByInt(teacherBean.getSubject()));

        // Listeners are replaced on every bind, so each one always captures the bean for this
        // position.
        holder.iv_takephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is checked at click time; if it is missing, the tap only shows a
                // toast.
                if (DataUtil.isnotnull(teacherBean.getPhone())) {
                    // ACTION_CALL places the call directly instead of opening the dialer, which on
                    // Android requires the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + teacherBean.getPhone()
                    ));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "无法获取老师的号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.iv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataUtil.isnotnull(teacherBean.getPhone())) {
                    // SENDTO with an smsto: address and an empty sms_body opens a messaging app
                    // with the recipient filled in and no text.
                    Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("smsto:" + teacherBean.getPhone()));
                    intent.putExtra("sms_body", "");
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "无法获取老师的号码", Toast.LENGTH_SHORT).show();

                }
            }
        });

        holder.tv_phonenumber.setText(teacherBean.getPhone() == null ? "" : teacherBean.getPhone());


        return convertView;
    }

    class ViewHolder {
        private ImageView iv_image;
        private ImageView iv_takephone;
        private ImageView iv_message;
        private TextView tv_name;
        private TextView tv_kemu;
        private TextView tv_phonenumber;
    }
}
