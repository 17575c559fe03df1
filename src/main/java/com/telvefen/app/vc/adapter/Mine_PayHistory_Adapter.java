/*
 * Renders payment-history beans as list rows: plan title, order number, amount with a yuan sign, a
 * paid or unpaid status in its own colour, and creation time. Recycled rows keep their text views
 * in a holder on the tag, so each call only rebinds the five fields.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.model.bean.Mine_PayHistory_Bean;

import java.util.ArrayList;

/**
 * 缴费记录：套餐名称、订单号、金额、支付状态和下单时间
 */
public class Mine_PayHistory_Adapter extends BaseAdapter {
	private Context mcontext;
	private ArrayList<Mine_PayHistory_Bean> payHistoryList;

	public Mine_PayHistory_Adapter(Context context,
			ArrayList<Mine_PayHistory_Bean> payHistoryList) {
		this.mcontext = context;
		this.payHistoryList = payHistoryList;
	}

	@Override
	public int getCount() {
		return payHistoryList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Mine_PayHistory_Bean payHistoryBean = payHistoryList.get(position);
		ViewHolder viewHolder;
		// Without a recycled row, inflate the layout and look up the five views once.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.lv_item_payhistory, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_ordernum = (TextView) convertView
					.findViewById(R.id.tv_ordernum);
			viewHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			viewHolder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_title.setText(payHistoryBean.getTitle());
		viewHolder.tv_ordernum.setText("订单号：" + payHistoryBean.getOrderNum());
		// The amount is shown exactly as given, e.g. money 30.00 becomes ¥ 30.00; nothing is
		// formatted or rounded, and a null money shows as ¥ null.
		viewHolder.tv_money.setText("¥ " + payHistoryBean.getMoney());
		// status "1" 已支付，其余为未支付
		if ("1".equals(payHistoryBean.getStatus())) {
			// Both branches set text and colour, so a recycled row that showed a paid order does
			// not keep the paid colour when reused for an unpaid one.
			viewHolder.tv_status.setText("已支付");
			viewHolder.tv_status.setTextColor(mcontext.getResources().getColor(
					R.color.maincolor));
		} else {
			viewHolder.tv_status.setText("未支付");
			viewHolder.tv_status.setTextColor(mcontext.getResources().getColor(
					R.color.gray));
		}
		viewHolder.tv_time.setText(payHistoryBean.getCreateTime());
		return convertView;
	}

	public static final class ViewHolder {
		TextView tv_title, tv_ordernum, tv_money, tv_status, tv_time;
	}
}
