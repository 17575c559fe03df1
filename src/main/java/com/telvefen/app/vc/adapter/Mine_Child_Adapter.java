/*
 * Lists a user's children as lv_item_child rows, each showing school, name, grade and avatar, with
 * three buttons for switch, modify and delete. The buttons forward to an OnSelect callback through
 * ChildOnClickListener objects. Three listeners are created per inflated row and kept in its
 * ViewHolder, and each bind points them at the row's current bean and position instead of making
 * new ones. The switch label reads "当前" for the child whose isDefault is "1" and "切换" for the
 * others.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
import com.telvefen.app.R;
import com.telvefen.app.common.myinterface.MyInterface;
import com.telvefen.app.model.bean.Mine_AllChild_Bean;

import java.util.ArrayList;

public class Mine_Child_Adapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Mine_AllChild_Bean> allChildList;
    private int selectPosition = -1;// 选中的位置
    /**
     * Each ChildOnClickListener captures this value when its row is inflated, so setOnSelect must
     * be called before the list first draws rows. Rows inflated earlier keep the value they
     * captured, and a null value makes their buttons do nothing.
     */
    private OnSelect onSelect;

    public void setOnSelect(OnSelect onSelect) {
        this.onSelect = onSelect;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public Mine_Child_Adapter(Context context,
                              ArrayList<Mine_AllChild_Bean> allChildList) {
        this.context = context;
        this.allChildList = allChildList;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return allChildList.size();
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
        final Mine_AllChild_Bean bean = allChildList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.lv_item_child, null);
            viewHolder.tv_school = (TextView) convertView
                    .findViewById(R.id.tv_school);
            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.tv_clazz = (TextView) convertView
                    .findViewById(R.id.tv_clazz);
            viewHolder.tv_switch = (TextView) convertView
                    .findViewById(R.id.tv_switch);
            viewHolder.btn_delete = (RelativeLayout)convertView.findViewById(R.id.btn_delete);
            viewHolder.btn_switch = (RelativeLayout)convertView.findViewById(R.id.btn_switch);
            viewHolder.btn_modify = (RelativeLayout)convertView.findViewById(R.id.btn_modify);
            viewHolder.iv_head = (ImageView) convertView
                    .findViewById(R.id.iv_head);

            // The listeners are made once per inflated row; later binds only update their bean and
            // position through matchingListener.
            viewHolder.switchOnClickListener = new ChildOnClickListener(context, ChildOnClickListener.TYPE_Switch, onSelect);
            viewHolder.modifyOnClickListener = new ChildOnClickListener(context, ChildOnClickListener.TYPE_Modify, onSelect);
            viewHolder.deleteOnClickListener = new ChildOnClickListener(context, ChildOnClickListener.TYPE_Delete, onSelect);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_school.setText(bean.getSchoolName());
        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tv_clazz.setText(bean.getGradeName());
        new ImagLoader(context, R.mipmap.default_head_icon)
                .showPic(MyInterface.HOST + bean.getLogo(), viewHolder.iv_head);

        // Must run on every bind, because a recycled row's listeners still point at the bean it
        // showed before, and a tap would act on the wrong child.
        matchingListener(viewHolder, bean, position);

        // Uses "1".equals, so a null isDefault is treated as not the default child.
        if ("1".equals(bean.getIsDefault())) {
            viewHolder.tv_switch.setText("当前");
        } else {
            viewHolder.tv_switch.setText("切换");
        }

        return convertView;
    }

    /**
     * Points each of the row's three listeners at the bean and position being shown, then attaches
     * each one to its button.
     */
    private void matchingListener(ViewHolder viewHolder, Mine_AllChild_Bean bean, int position) {
        viewHolder.switchOnClickListener.setChildBean(bean, position);
        viewHolder.modifyOnClickListener.setChildBean(bean, position);
        viewHolder.deleteOnClickListener.setChildBean(bean,position);

        viewHolder.btn_switch.setOnClickListener(viewHolder.switchOnClickListener);
        viewHolder.btn_modify.setOnClickListener(viewHolder.modifyOnClickListener);
        viewHolder.btn_delete.setOnClickListener(viewHolder.deleteOnClickListener);
    }

    /**
     * Each method receives the tapped child and its position in the list.
     */
    public interface OnSelect {
        void onSwitch(Mine_AllChild_Bean bean, int position);

        void onModify(Mine_AllChild_Bean bean, int position);

        void onDelete(Mine_AllChild_Bean bean, int position);
    }

    /**
     * One instance serves one button kind, fixed by type at construction; setChildBean points it
     * at a row's child on each bind.
     */
    public class ChildOnClickListener implements View.OnClickListener {
        public static final int TYPE_Switch = 1;
        public static final int TYPE_Modify = 2;
        public static final int TYPE_Delete = 3;
        private Context mcontext;
        private Mine_AllChild_Bean childBean;
        private int type, position;
        private OnSelect onSelect;

        public ChildOnClickListener(Context mcontext, int type, OnSelect onSelect) {
            this.mcontext = mcontext;
            this.type = type;
            this.onSelect = onSelect;
        }

        public void setChildBean(Mine_AllChild_Bean childBean, int _position) {
            this.childBean = childBean;
            this.position = _position;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens unless a context, a callback and a bean are all set and the type is
            // one of the three constants; for example, a listener that never received setChildBean
            // ignores taps.
            if (mcontext != null && onSelect != null && childBean != null && (type == TYPE_Switch || type == TYPE_Modify || type == TYPE_Delete)) {
                switch (type) {
                    case TYPE_Switch:
                        onSelect.onSwitch(childBean, position);
                        break;
                    case TYPE_Modify:
                        onSelect.onModify(childBean, position);
                        break;
                    case TYPE_Delete:
                        onSelect.onDelete(childBean, position);
                        break;
                }
            }
        }
    }

    public static final class ViewHolder {
        TextView tv_school;
        TextView tv_name;
        TextView tv_clazz;
        TextView tv_switch;
        RelativeLayout btn_delete, btn_switch, btn_modify;
        ImageView iv_head;
        ChildOnClickListener switchOnClickListener, modifyOnClickListener, deleteOnClickListener;
    }
}
