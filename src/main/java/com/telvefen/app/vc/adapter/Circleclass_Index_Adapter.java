/*
 * Binds class-circle posts to list rows and handles taps on the avatar or nickname, the praise
 * icon and the row itself. getView fills a recycled row from the post at its position and rebinds
 * the three listeners kept in the row's ViewHolder, so each listener acts on the post last shown
 * in that row. A praise tap sends a request to the server. On status 10001 the reply patches the
 * count and praise id of the list entry and redraws the list. The type decides whether avatar taps
 * open the publish history and whether praise changes are reported to a hosting
 * CircleClass_PublishHistory_Activity; both praise requests share the dlg progress dialog.
 */
package com.telvefen.app.vc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.circleimageview.CircleImageView;
import com.common.views.dialog.ShowDialogUtil;
import com.common.views.flowlayout.FlowLayout;
import com.common.views.imagloader.ImagLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Index_classcircle_Bean;
import com.telvefen.app.model.circle.CircleHelper;
import com.telvefen.app.vc.activity.CircleClass_Detail_Activity;
import com.telvefen.app.vc.activity.CircleClass_PublishHistory_Activity;
import com.telvefen.app.vc.fragment.Index_classcircle_Fragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Circleclass_Index_Adapter extends BaseAdapter {
	private Activity mcontext;
	/**
	 * Display density and width in pixels, read once at construction; getView passes them to
	 * CircleHelper.addImage to size the image area.
	 */
	float density;
	int screenWidth;
	/**
	 * Stored by reference from the caller; the praise callbacks change its entries in place and
	 * look them up by row position.
	 */
	private ArrayList<Index_classcircle_Bean> classCircleList;
	private int type;// 0 班级圈发布历史 1 班级圈列表
	String TAG="Circleclass_Index_Adapter";

	public Circleclass_Index_Adapter(Activity context,
			ArrayList<Index_classcircle_Bean> classCircleList, int type) {
		mcontext = context;
		DisplayMetrics dm = new DisplayMetrics();
		dm = mcontext.getResources().getDisplayMetrics();

		density = dm.density;
		screenWidth = dm.widthPixels;
		this.classCircleList = classCircleList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return classCircleList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the post; code that needs the post reads
		// classCircleList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Created once per inflated row and stored as its tag, so a recycled row reuses both its child
	 * views and its listener objects.
	 */
	public static final class ViewHolder {
		CircleImageView icon;
		TextView tv_nickname, tv_content, tv_time, tv_commentamount,
				tv_zanamount;
		FlowLayout images;

		ImageView iv_comment, iv_zan;
		LinearLayout panel, record_panel;
		// 创建Listner
		HeadOrNickOnClickListener headOrNickOnClickListener;
		ZanOnClickListener zanOnClickListener;
		ConvertViewOnClickListener convertViewOnClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Index_classcircle_Bean classCircleBean = classCircleList
				.get(position);
		MyLog.i(MyLog.TEST_GETINFO, "classCircleBean.getId()="+classCircleBean.getId()+"孩子默认id="+MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.lv_item_circleindex, null);
			viewHolder.icon = (CircleImageView) convertView
					.findViewById(R.id.icon);
			viewHolder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_commentamount = (TextView) convertView
					.findViewById(R.id.tv_commentamount);
			viewHolder.tv_zanamount = (TextView) convertView
					.findViewById(R.id.tv_zanamount);
			viewHolder.images = (FlowLayout) convertView
					.findViewById(R.id.images);
			viewHolder.iv_comment = (ImageView) convertView
					.findViewById(R.id.iv_comment);
			viewHolder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			viewHolder.panel = (LinearLayout) convertView
					.findViewById(R.id.panel);
			viewHolder.record_panel = (LinearLayout) convertView.findViewById(R.id.record_panel);
			// Listeners are created here once per row view, then rebound to the current post on
			// every call below instead of being rebuilt on each bind.
			viewHolder.headOrNickOnClickListener = new HeadOrNickOnClickListener(mcontext, type);
			viewHolder.zanOnClickListener = new ZanOnClickListener(mcontext);	
			viewHolder.convertViewOnClickListener = new ConvertViewOnClickListener(mcontext);	
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 加载头像及其他
		setttingIconAndNick(viewHolder,classCircleBean.getUserLogoPath(), classCircleBean.getUserName(),classCircleBean.getUserId(),classCircleBean.getUserType());
		// 输入内容
		viewHolder.tv_content.setText(classCircleBean.getContent());
		// 发送时间
		viewHolder.tv_time.setText(classCircleBean.getCreateTime());
		// 加载留言数
		viewHolder.tv_commentamount
				.setText(DataUtil.isnotnull(classCircleBean.getCommentAmount()) ? classCircleBean
						.getCommentAmount() : "0");
		// 加载点赞数
		viewHolder.tv_zanamount
		.setText(DataUtil.isnotnull(classCircleBean.getPraiseAmount()) ? classCircleBean
				.getPraiseAmount() : "0");
		// 操作评论点击图标
		if (DataUtil.isnotnull(classCircleBean.getCommentAmount())
				&& !"0".equals(classCircleBean.getCommentAmount())) {
			// The panel is shown only when the count is non-empty and not "0"; a null, empty or
			// "0" count hides it and uses the plain comment icon.
			viewHolder.panel.setVisibility(View.VISIBLE);
			viewHolder.iv_comment.setImageResource(R.mipmap.comment_nc);
		} else {
			viewHolder.panel.setVisibility(View.GONE);
			viewHolder.iv_comment.setImageResource(R.mipmap.comment_nb);
		}
		
		//点赞图标
		if(DataUtil.isnotnull(classCircleBean.getGcpId())&&Integer.parseInt(classCircleBean.getGcpId())>0){
			// gcpId is set from the praise id the server returns and cleared on cancel; "12"
			// parses above zero and gives the praised icon, while empty or "0" gives the plain
			// one. ZanOnClickListener applies the same test, so the icon matches what a tap will
			// do.
			viewHolder.iv_zan.setImageResource(R.mipmap.zan_nc);
		}else{
			viewHolder.iv_zan.setImageResource(R.mipmap.zan_nb);
		}
		//点赞事件
		setttingZanListener(viewHolder, classCircleBean,position);
		// 加载图片
		CircleHelper.addImage(mcontext, viewHolder.images, classCircleBean
				.getPathList(), screenWidth + 40, density);
		
		
		// 组织评论留言
		CircleHelper.addComment(mcontext,type, viewHolder.record_panel, classCircleBean
				.getId(),
				classCircleBean.getUserId(),
				""+position,
				classCircleBean.getCommentResults());

		//整体的convertview的点击事件
		viewHolder.convertViewOnClickListener.setClasscircleBean(classCircleBean,""+position);
		// The comment icon and the whole row share one listener, so both open the same detail
		// screen.
		viewHolder.iv_comment.setOnClickListener(viewHolder.convertViewOnClickListener);
		convertView.setOnClickListener(viewHolder.convertViewOnClickListener);
		return convertView;
	}
	
	// 设置头像及其点击事件
		private void setttingIconAndNick(ViewHolder viewHolder,String userLogoPath, String userName,String userid,String userType) {
			// 加载头像
			ImagLoader imagLoader = new ImagLoader(mcontext,
					R.mipmap.default_head_icon);
			// The avatar address is the server base plus the relative logo path; the loader is
			// built with the default head image.
			imagLoader.showPic("http://school.example/app" + userLogoPath,
					viewHolder.icon);

			viewHolder.tv_nickname.setText(userName);

			// Rebinding on each call keeps a recycled row's listener pointing at this post's
			// author.
			viewHolder.headOrNickOnClickListener.setUserId(userid, userType,userLogoPath,userName);
			viewHolder.icon.setOnClickListener(viewHolder.headOrNickOnClickListener);
			viewHolder.tv_nickname.setOnClickListener(viewHolder.headOrNickOnClickListener);
		}

	// 设置点赞点击事件
	private void setttingZanListener(ViewHolder viewHolder, Index_classcircle_Bean classcircleBean, int position) {
		viewHolder.zanOnClickListener.setClasscircleBean(classcircleBean, position);
		viewHolder.iv_zan.setOnClickListener(viewHolder.zanOnClickListener);
	}

	/**
	 * Holds the author fields set by setUserId; onClick drops the tap when the context or any of
	 * those fields is null, or when the type is neither 0 nor 1.
	 */
	public class HeadOrNickOnClickListener implements View.OnClickListener {
		private int type;
		private String userId;// 用户id,可能是教师,可能是家长
		private String userType;// teacher parent 用户身份
		private String userlogo;// 用户头像路径,
		private String usernick;// 用户昵称

		private Activity mcontext;

		public HeadOrNickOnClickListener(Activity mcontext, int type) {
			this.mcontext = mcontext;
			this.type = type;
		}

		public void setUserId(String userId, String userType, String userlogo,
				String usernick) {
			this.userId = userId;
			this.userType = userType;
			this.userlogo = userlogo;
			this.usernick = usernick;
		}

		@Override
		public void onClick(View v) {
			MyLog.i("点击事件", "点击事件=HeadOrNickOnClickListener");
			if (mcontext == null||userId==null||userType==null||userlogo==null||usernick==null||
					!(type == 1||type == 0)) {
				return;
			}
			// Only type 1 opens the publish history; type 0 ignores the tap.
			switch (type) {
			case 1:
				Intent intent = new Intent(mcontext,
						CircleClass_PublishHistory_Activity.class);
				intent.putExtra("userId", userId);// 用户id
				intent.putExtra("userType", userType);// 用户身份
				intent.putExtra("userlogo", userlogo);// 用户头像路径
				intent.putExtra("usernick", usernick);// 用户昵称
				// The result returns to the hosting activity's onActivityResult under
				// REQUEST_INT_FABULISHI.
				mcontext.startActivityForResult(intent, Index_classcircle_Fragment.REQUEST_INT_FABULISHI);
				break;
			case 0:		
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Toggles praise for the bound post, choosing between cancelPrase and commitPrase by the gcpId
	 * test. It passes the row position so the reply can find the entry again.
	 */
	public class ZanOnClickListener implements View.OnClickListener {
		private Index_classcircle_Bean classcircleBean;
		private int position;
		private Activity mcontext;

		public ZanOnClickListener(Activity mcontext) {
			this.mcontext = mcontext;
		}

		public void setClasscircleBean(Index_classcircle_Bean classcircleBean,
				int position) {
			this.classcircleBean = classcircleBean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (mcontext == null||classcircleBean==null) {
				// showToast ignores a null context, so a missing context returns silently; only a
				// missing post shows the message.
				showToast(mcontext, "加载错误");
				return;
			}
			//如果是赞过的状态则取消赞，否则提交点赞
			if(DataUtil.isnotnull(classcircleBean.getGcpId())&&Integer.parseInt(classcircleBean.getGcpId())>0){
				cancelPrase(classcircleBean.getId(),classcircleBean.getGcpId(),position,"取消点赞成功");
			}else{
				commitPrase(classcircleBean.getId(),position,"点赞成功");				
			}
		}

	}

	// 提交点赞
	private void commitPrase(final String circleid,final int position,final String toastStr) {
		// The result must be stored back into dlg: showdlg builds the dialog on the first call and
		// only reshows it later.
		dlg = showdlg(dlg, mcontext);
		RequestParams params = new RequestParams();
		params.addBodyParameter("gradeCircleId", circleid);
		params.addBodyParameter("userType", "parent");
		// The praise is saved with userType "parent" and the current user's default child id, read
		// when the request is sent.
		params.addBodyParameter("userId", MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://school.example/app/appgradecircle/saveCriclePraise.aspf",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed before parsing, so any reply ends it whatever its
						// content.
						closedlg(dlg, mcontext);
						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							// 如果点赞成功
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								// For type 0 the context must be a
								// CircleClass_PublishHistory_Activity or this cast throws; the
								// flag tells that activity the praise state changed.
								if(type==0){
									((CircleClass_PublishHistory_Activity)mcontext).setChangeState(true);
								}
								// The response can arrive after the list has changed. The entry is
								// picked by position, and when that position is out of range or now
								// holds another post the update and the toast are skipped.
								if (classCircleList.size() > position && circleid.equals(classCircleList.get(position).getId())) {
									// An empty or missing praise count counts as zero, as the row
									// shows it; "3" becomes "4".
									classCircleList
											.get(position)
											.setPraiseAmount(
													((DataUtil.isnotnull(classCircleList.get(position).getPraiseAmount()) ? Integer.parseInt(classCircleList
															.get(position)
															.getPraiseAmount()) : 0) + 1)
															+ "");
									// The id in the reply's data object becomes gcpId, which
									// switches the row to the praised icon and makes the next tap
									// cancel.
									classCircleList.get(position).setGcpId(resultJson.getJSONObject("data").getString("id")+"");
									notifyDataSetChanged();
									showToast(mcontext,toastStr);
								}

							}else{
								//点赞失败
								showToast(mcontext,resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A second close is harmless because closedlg skips a hidden dialog;
							// the exception text becomes the toast.
							closedlg(dlg, mcontext);
							showToast(mcontext, e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closedlg(dlg, mcontext);
						// On a network failure the list and the row stay unchanged.
						showToast(mcontext, "连接服务器失败，请检查你的网络");
					}
				});
	}

	// 取消点赞
	private void cancelPrase(final String circleid, final String praiseId,final int position,final String toastStr) {
		// Uses the same dlg field as commitPrase, so one progress dialog serves both requests.
		dlg = showdlg(dlg, mcontext);
		RequestParams params = new RequestParams();
		params.addBodyParameter("circleId", circleid);
		// The server finds the praise to remove by the gcpId passed in as praiseId.
		params.addBodyParameter("praiseId", praiseId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://school.example/app/appgradecircle/cancelPraise.aspf",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closedlg(dlg, mcontext);
						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							// 如果取消点赞成功
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								// Same precondition as in commitPrase: with type 0 the context
								// must be the publish history activity.
								if(type==0){
									((CircleClass_PublishHistory_Activity)mcontext).setChangeState(true);
								}
								if (classCircleList.size() > position && circleid.equals(classCircleList.get(position).getId())) {
									// "4" becomes "3"; an empty or missing count, which the row
									// shows as zero, stays "0".
									classCircleList
											.get(position)
											.setPraiseAmount(
													(DataUtil.isnotnull(classCircleList.get(position).getPraiseAmount()) ? Integer.parseInt(classCircleList
															.get(position)
															.getPraiseAmount()) - 1 : 0)
															+ "");
									// Clearing gcpId makes the row show the plain icon and the
									// next tap commit a praise again.
									classCircleList.get(position).setGcpId("");
									notifyDataSetChanged();
									showToast(mcontext,toastStr);
								}

							}else{
								//取消点赞失败
								showToast(mcontext,resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							closedlg(dlg, mcontext);
							showToast(mcontext, e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closedlg(dlg, mcontext);
						showToast(mcontext, "连接服务器失败，请检查你的网络");
					}
				});
	}

	/**
	 * Opens the post detail screen for taps on the row or its comment icon; a null context or post
	 * drops the tap.
	 */
	public class ConvertViewOnClickListener implements View.OnClickListener {
		private Index_classcircle_Bean classcircleBean;
		private String position;
		private Activity mcontext;

		public ConvertViewOnClickListener(Activity mcontext) {
			this.mcontext = mcontext;
		}

		public void setClasscircleBean(Index_classcircle_Bean classcircleBean,
				String position) {
			this.classcircleBean = classcircleBean;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (mcontext == null||classcircleBean == null) {
				return;
			}
			Intent intent = new Intent(mcontext,
					CircleClass_Detail_Activity.class);
			intent.putExtra("circleid", classcircleBean.getId());// 班级圈id
			intent.putExtra("userId", classcircleBean.getUserId());// 发布者id
			intent.putExtra("position", position);// 列表中的位置
			// The row position is passed as a string.
			mcontext.startActivityForResult(intent, CircleHelper.REQUEST_INT_DETAIL);

		}

	}

	/**
	 * Null until the first praise request; kept in a field so each callback closes the dialog that
	 * was shown.
	 */
	AlertDialog dlg;// 提示框

	public void showToast(Context context, String str) {
		if (context != null && str != null) {
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With no dialog yet and a non-null activity it builds one through ShowDialogUtil; with an
	 * existing dialog it reshows it if hidden. With a null activity it returns dlg unchanged,
	 * which may be null.
	 */
	public AlertDialog showdlg(AlertDialog dlg, Activity activity) {
		if (dlg == null) {
			if (activity != null) {
				dlg = ShowDialogUtil.getShowDialog(activity,
						R.layout.dialog_progressbar, 0, 0, false);
			}
		} else {
			if (activity != null && !dlg.isShowing()) {
				dlg.show();
			}

		}
		return dlg;
	}

	/**
	 * Does nothing for a null activity, a null dialog or a dialog already hidden, so repeated
	 * calls are harmless.
	 */
	public void closedlg(AlertDialog dlg, Activity activity) {
		if (activity != null && dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}
}
