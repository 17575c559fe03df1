/*
 * Settings screen that shows the app's update state and routes taps to the profile, password,
 * feedback, about and logout screens. On creation it runs a silent Umeng update check whose
 * listener only writes into tv_version. The check-update row replaces that listener with one that
 * can open the update dialog or show toasts, and onDestroy clears the listener.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.vc.dialog.BeSureDialog;

/**
 * 设置
 */
public class Mine_Settings_Activity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private TextView tv_topTitle;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);// 添加Activity到堆栈
		setContentView(R.layout.activity_mine_settings);
		context = Mine_Settings_Activity.this;
		initTitle();
		initView();
	}

	private void initView() {
		tv_version = (TextView) findViewById(R.id.tv_version);
		 
				
		// 版本更新
		UmengUpdateAgent.update(this);
		// With auto popup off, the startup check opens no dialog of its own. Its result only
		// updates the tv_version text in the listener below.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int UpdateStatus, UpdateResponse updateInfo) {
				switch (UpdateStatus) {
				case 0: // has update

					tv_version.setText("有新版本：" + updateInfo.version);

					break;
				case 1: // has no update
					tv_version.setText("最新");
					break;
				default:
					break;
				}
			}
		});
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("设置");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// setUpdateListener is static, so a listener set here outlives the activity unless it is
		// cleared. Clearing it keeps a late result from writing to this destroyed activity's
		// views.
		UmengUpdateAgent.setUpdateListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_modify_data:
			startActivity(new Intent(context, Mine_ModifyData_Activity.class));
			break;
		case R.id.tv_modify_pwd:
			startActivity(new Intent(context, Mine_ModifyPwd_Activity.class));
			break;
		case R.id.tv_feedback:
			startActivity(new Intent(context, Mine_Feedback_Activity.class));
			break;
		case R.id.tv_about_us:
			// Reuses the user protocol screen; the "type" extra of 2 selects what that screen
			// shows.
			Intent abt=new Intent(context, Login_UserProtocol_Activity.class);
			abt.putExtra("type", 2);
			startActivity(abt);
			break;
		case R.id.layout_check_update:
			UmengUpdateAgent.update(this);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			// Replaces the startup listener. Here a found update opens Umeng's dialog, while the
			// no-update and timeout results also show a toast.
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int UpdateStatus, UpdateResponse updateInfo) {
					switch (UpdateStatus) {
					case 0: // has update

						UmengUpdateAgent.showUpdateDialog(Mine_Settings_Activity.this, updateInfo);

						break;
					case 1: // has no update
						tv_version.setText("最新");
						Toast.makeText(Mine_Settings_Activity.this, "当前版本已是最新", Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(Mine_Settings_Activity.this, "检查更新超时", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				}
			});
			break;
		case R.id.btn_logout:
			BeSureDialog dialog = new BeSureDialog(context, "是否确认注销帐号");
			dialog.setOnSelected(new BeSureDialog.OnSelected() {
				@Override
				public void onSureSelected() {
					// Starts the login screen before calling MyApplication.logout(); this activity
					// itself is not finished here.
					showToast(context, "注销成功");
					startActivity(new Intent(context, Login_Index_Activity.class));
					MyApplication.myApplication.logout();
				}

				@Override
				public void onNotSureSelected() {
				}
			});
			dialog.show();
			break;
		default:
			break;
		}

	}
}
