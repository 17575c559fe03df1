/*
 * Shows school notices as lv_item_notice rows and tracks whether each has been read. Each bind
 * writes the type name, title, detail and time, showing null fields as empty text. It colors the
 * row black while the notice is unread ("0") and gray otherwise. Tapping an unread row marks the
 * bean read in memory, redraws the list and posts the read mark to the server through
 * commitReadSatate, then opens the detail screen with the bean as an extra. showToast reports
 * server errors, while showdlg and closedlg manage a progress dialog for callers.
 */
package com.telvefen.app.vc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.dialog.ShowDialogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.config.Config;
import com.telvefen.app.common.myinterface.MyInterface;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.model.bean.LatestNews_Notice_Bean;
import com.telvefen.app.vc.activity.LatestNews_NoticeDetail_Activity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 消息-学校通知 适配器
 */
public class LatestNews_Notice_Adapter extends BaseAdapter {
	private ArrayList<LatestNews_Notice_Bean> NoticeList;

	private Activity mcontext;

	public LatestNews_Notice_Adapter(Activity context,
			ArrayList<LatestNews_Notice_Bean> NoticeList) {
		this.mcontext = context;
		this.NoticeList = NoticeList;
	}

	@Override
	public int getCount() {
		return NoticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return NoticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		final LatestNews_Notice_Bean noticeBean = NoticeList.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.lv_item_notice, null);
			viewHolder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_type.setText(noticeBean.getName() == null ? ""
				: noticeBean.getName());
		viewHolder.tv_title.setText(noticeBean.getTitle() == null ? ""
				: noticeBean.getTitle());
		viewHolder.tv_content.setText(noticeBean.getDetail() == null ? ""
				: noticeBean.getDetail());
		viewHolder.tv_time.setText(noticeBean.getCreateTime() == null ? ""
				: noticeBean.getCreateTime());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The local status changes before the request is sent, so the row turns gray at
				// once; a failed request shows a toast but does not set the status back to "0".
				if (DataUtil.isnotnull(noticeBean.getReadStatus())) {
					if ("0".equals(noticeBean.getReadStatus())) {// 未读：标为已读并提交
						noticeBean.setReadStatus("1");
						notifyDataSetChanged();
						commitReadSatate(noticeBean.getId());
					}
				}
				Intent intent = new Intent(mcontext,
						LatestNews_NoticeDetail_Activity.class);
				intent.putExtra("noticeBean", noticeBean);
				mcontext.startActivity(intent);
			}
		});

		// Colors are set on every bind because a recycled row keeps the colors of the notice it
		// showed before. Only status "0" is black; "1", any other value, or a status that
		// DataUtil.isnotnull rejects all give gray.
		if (DataUtil.isnotnull(noticeBean.getReadStatus())) {
			if ("0".equals(noticeBean.getReadStatus())) {// 未读显示黑色
				viewHolder.tv_content.setTextColor(mcontext.getResources()
						.getColor(R.color.black));
				viewHolder.tv_type.setTextColor(mcontext.getResources()
						.getColor(R.color.black));
				viewHolder.tv_title.setTextColor(mcontext.getResources()
						.getColor(R.color.black));
			} else {
				viewHolder.tv_content.setTextColor(mcontext.getResources()
						.getColor(R.color.gray));
				viewHolder.tv_type.setTextColor(mcontext.getResources()
						.getColor(R.color.gray));
				viewHolder.tv_title.setTextColor(mcontext.getResources()
						.getColor(R.color.gray));
			}
		} else {
			viewHolder.tv_content.setTextColor(mcontext.getResources().getColor(
					R.color.gray));
			viewHolder.tv_type.setTextColor(mcontext.getResources().getColor(
					R.color.gray));
			viewHolder.tv_title.setTextColor(mcontext.getResources().getColor(
					R.color.gray));
		}

		return convertView;
	}

	/**
	 * @Description: 阅读后提交
	 * @param noticeId
	 */
	private void commitReadSatate(String noticeId) {
		RequestParams params = new RequestParams();
		// Sends the current user's default child id together with the notice id, which relies on
		// MyApplication holding a current user with a default child.
		params.addBodyParameter("childId", MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());
		params.addBodyParameter("noticeId", noticeId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MyInterface.markNoticeRead, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result
									.toString());
							// The status is read as a string and parsed to an int; 10001 means
							// success and shows nothing, while any other code shows the server's
							// msg text in a toast.
							switch (Integer.valueOf(resultJson
									.getString("status"))) { // 10001：成功
							case 10001:
								break;
							default:
								showToast(mcontext, resultJson.getString("msg"));
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(mcontext, e.toString());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						showToast(mcontext, Config.failString);
					}
				});
	}

	/**
	 * @Description: Toast方法
	 */
	public void showToast(Context context, String str) {
		// Does nothing when the context is null or the message is null or empty, so callers may
		// pass a missing msg without checking it; otherwise it shows a toast built from the
		// layout_toast view.
		if (context != null && str != null && str.length() > 0) {
			Toast toast = new Toast(context);
			View view = LayoutInflater.from(context).inflate(
					R.layout.layout_toast, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText(str);
			toast.setView(view);
			toast.show();
		}
	}

	// ---------------------------------------------------------------------------------------Dialog方法
	AlertDialog dlg;

	/**
	 * @Description: Dialog 方法
	 * @param dlg
	 * @param context
	 * @return AlertDialog
	 */
	public AlertDialog showdlg(AlertDialog dlg, Activity context) {
		// Works on its parameter, not the dlg field. With no dialog it builds one from
		// dialog_progressbar when the context is non-null; otherwise it shows the existing dialog
		// if it is hidden. The caller must keep the returned reference, since reassigning the
		// parameter does not change the caller's variable.
		if (dlg == null) {
			if (context != null) {
				dlg = ShowDialogUtil.getShowDialog(context,
						R.layout.dialog_progressbar, 0, 0, false);
			}
		} else {
			if (null != context && !dlg.isShowing()) {
				dlg.show();
			}
		}
		return dlg;

	}

	/**
	 * @Description: 隐藏dialog
	 * @param dlg
	 * @param context
	 */
	public void closedlg(AlertDialog dlg, Activity context) {

		// Dismisses only a dialog that is currently showing; a null dialog or a null context is
		// ignored.
		if (context != null && dlg != null) {
			if (dlg.isShowing())
				dlg.dismiss();
		}

	}

	public static final class ViewHolder {
		TextView tv_type;
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
	}
}
