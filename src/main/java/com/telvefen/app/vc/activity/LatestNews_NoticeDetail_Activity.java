/*
 * Shows one notice passed in through the "noticeBean" extra, filling the title, time and detail
 * text views. If the extra is missing, the screen shows an error toast and closes itself.
 */
package com.telvefen.app.vc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.model.bean.LatestNews_Notice_Bean;

public class LatestNews_NoticeDetail_Activity extends BaseActivity implements View.OnClickListener {
	private TextView tv_topTitle;
	private TextView tv_notice_title;
	private TextView tv_notice_time;
	private TextView tv_notice_content;
	
	private Button btn_publish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_latestnews_publishnotice);
		initTitle();
		initViews();
		initDatas();
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("通知详情");
		
	}

	private void initViews() {
		tv_notice_title = (TextView) findViewById(R.id.tv_notice_title);
		tv_notice_time = (TextView) findViewById(R.id.tv_notice_time);
		tv_notice_content = (TextView) findViewById(R.id.tv_notice_content);
		
	}
	private void initDatas() {
		// The cast throws ClassCastException if the extra holds a different Serializable type.
		LatestNews_Notice_Bean noticeBean = (LatestNews_Notice_Bean) getIntent().getSerializableExtra("noticeBean");
		
		// Without a notice nothing is displayed; the screen toasts and ends through finishMySelf.
		if (DataUtil.isnotnull(noticeBean)) {
			tv_notice_title.setText(noticeBean.getTitle());
			tv_notice_time.setText(noticeBean.getCreateTime());
			tv_notice_content.setText(noticeBean.getDetail());
			
		} else {
			showToast(this, "加载错误");
			finishMySelf(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		default:
			break;
		}
	}
	
}
