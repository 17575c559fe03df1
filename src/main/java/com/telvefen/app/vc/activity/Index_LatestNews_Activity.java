/*
 * Hosts two tabs, notices and comments, each a fragment in its own FrameLayout, switched by two
 * radio buttons. whichFragment makes one container visible and the other gone. It then shows the
 * fragment if it is already added, or attaches it with a replace transaction on first use. The
 * screen starts on the notice tab. updateRedViews shows or hides a red dot on the comment tab from
 * a count string.
 */
package com.telvefen.app.vc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.vc.fragment.LatestNews_Comment_Fragment;
import com.telvefen.app.vc.fragment.LatestNews_Notice_Fragment;

public class Index_LatestNews_Activity extends BaseActivity implements
		View.OnClickListener {

	private RadioButton rb_notice, rb_comment;

	public FrameLayout fl_notice, fl_comment;

	public ImageView iv_commentreddot;

	private TextView tv_topTitle;

	private Button btn_topRight;

	private LatestNews_Notice_Fragment latestNews_notice_fragment;

	private LatestNews_Comment_Fragment latestNews_comment_fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_latestnews);
		initTitle();
		initViews();
		initFragments();
		whichFragment(0);
	}

	private void initTitle(){
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("最新消息");
	}

	private void initViews() {
		rb_notice = (RadioButton) findViewById(R.id.rb_notice);
		rb_comment = (RadioButton) findViewById(R.id.rb_comment);
		iv_commentreddot = (ImageView) findViewById(R.id.iv_commentreddot);
		rb_notice.setOnClickListener(this);
		rb_comment.setOnClickListener(this);
		fl_notice = (FrameLayout) findViewById(R.id.fl_notice);
		fl_comment = (FrameLayout) findViewById(R.id.fl_comment);
	}

	private void initFragments(){
		latestNews_notice_fragment = new LatestNews_Notice_Fragment();
		latestNews_comment_fragment = new LatestNews_Comment_Fragment();
	}

	private void whichFragment(int which) {
		switch (which) {
		case 0:
			//如果已经显示，返回
			if(fl_notice.isShown()){
				return;
			}
			// The arguments are View visibility values: 0 is VISIBLE and 8 is GONE.
			showWhichView(0, 8);
			// A fragment that is already added only needs show. The first time, it is attached by
			// replacing the container's content.
			if (latestNews_notice_fragment.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.show(latestNews_notice_fragment).commit();
			} else {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fl_notice,
								latestNews_notice_fragment)
						.commit();
			}
			break;
		case 1:
			//如果已经显示，返回
			if(fl_comment.isShown()){
				return;
			}
			showWhichView(8, 0);
			if (latestNews_comment_fragment.isAdded()) {
				getSupportFragmentManager().beginTransaction()
						.show(latestNews_comment_fragment).commit();
			} else {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.fl_comment,
								latestNews_comment_fragment)
						.commit();
			}
			break;
		}
	}

	/**
	 * 设置layout的显示与隐藏
	 */
	private void showWhichView(int noticeshow, int commentshow) {
		fl_notice.setVisibility(noticeshow);
		fl_comment.setVisibility(commentshow);
	}

	/**
	 * 更新小红点
	 */
	public void updateRedViews(String redDocStatus) {
		// A null dot view or null status changes nothing. Otherwise a positive number such as "3"
		// shows the dot, and "0" hides it.
		if(null!=iv_commentreddot && null!=redDocStatus){
			if (DataUtil.isnotnull(redDocStatus)
					&& Integer.parseInt(redDocStatus) > 0) {
				iv_commentreddot.setVisibility(View.VISIBLE);
			} else {
				iv_commentreddot.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_notice:
			whichFragment(0);
			break;
		case R.id.rb_comment:
			whichFragment(1);
			break;
		default:
			break;
		}
	}

}
