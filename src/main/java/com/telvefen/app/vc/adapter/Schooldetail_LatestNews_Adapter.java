/*
 * Binds a list of school news items to rows that show a title, a creation time and a logo image.
 * Each row reuses its views through a tagged ViewHolder, and for every bind it builds a new image
 * loader. That loader fetches the logo from a fixed base address joined to the item's logo path.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
import com.telvefen.app.R;
import com.telvefen.app.model.bean.SchoolDetail_LatestNews_Bean;

import java.util.ArrayList;

public class Schooldetail_LatestNews_Adapter extends BaseAdapter {

    private Context mcontext;
    private ArrayList<SchoolDetail_LatestNews_Bean> SchoolLNBeanList;

    public Schooldetail_LatestNews_Adapter(Context mcontext, ArrayList<SchoolDetail_LatestNews_Bean> SchoolLNBeanList) {
        this.mcontext = mcontext;
        this.SchoolLNBeanList = SchoolLNBeanList;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return SchoolLNBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // The item is read before the view is recycled, and it is then bound to either a new row
        // or a reused one.
        SchoolDetail_LatestNews_Bean SchoolLatestNewsBean = SchoolLNBeanList.get(i);

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.lv_item_schooldetail, null);

            viewHolder.tv_newsname = (TextView) convertView.findViewById(R.id.tv_newsname);
            viewHolder.tv_newstime = (TextView) convertView.findViewById(R.id.tv_newstime);
            viewHolder.iv_school = (ImageView) convertView.findViewById(R.id.iv_school);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_newsname.setText(SchoolLatestNewsBean.getTitle());
        viewHolder.tv_newstime.setText(SchoolLatestNewsBean.getCreateTime());
        // A new loader is made on every bind, given the default image resource, and shows the
        // picture in this row's ImageView.
        ImagLoader loader = new ImagLoader(mcontext, R.mipmap.defaultimage);


        // The logo path is appended straight to the base address, so a path of "/img/a.png" gives
        // the base followed by "/img/a.png".
        loader.showPic("http://campus-news.example/app" + SchoolLatestNewsBean.getLogo(), viewHolder.iv_school);



        return convertView;
    }

    /**
     * Caches the row's three views on its tag.
     */
    public static final class ViewHolder{
        TextView tv_newsname;
        TextView tv_newstime;
        ImageView iv_school;
    }
}
