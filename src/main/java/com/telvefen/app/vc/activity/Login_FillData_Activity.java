/*
 * Collects the real name, phone number and gender for a third-party user whose RegisterUser
 * arrives in the "bean" extra, and pre-fills the form when those values are already present.
 * Pressing next validates the inputs, copies them into the same RegisterUser and passes it on to
 * Login_AddChild_Activity under the same key.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.model.bean.RegisterUser;

/**
 * 第三方登录后需要填写资料
 *
 */
public class Login_FillData_Activity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private EditText et_phone, et_user_name;
	private TextView tv_topTitle;
	private RegisterUser registerUser;
	private RadioGroup rg_gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);
		setContentView(R.layout.activity_login_filldata);
		context = this;

		getIntentData();

		initTitle();
		initView();
	}

	private void getIntentData() {
		// Login_BaseActivity puts the bean here when a third-party login is not yet bound to a
		// phone, and initView reads it right after this method.
		registerUser = (RegisterUser) getIntent().getSerializableExtra("bean");
		if (registerUser == null) {
			showToast(context, "发生错误");
			finish();
		}
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		rg_gender = (RadioGroup) findViewById(R.id.rg_gender);

		// Pre-fills only when DataUtil.isnotnull accepts all three of phone, name and sex. Sex "1"
		// selects male and any other value selects female.
		if (DataUtil.isnotnull(registerUser.getParentPhone()) && DataUtil.isnotnull(registerUser.getParentName()) && DataUtil.isnotnull(registerUser.getSex())) {
			et_phone.setText(registerUser.getParentPhone());
			et_user_name.setText(registerUser.getParentName());
			if ("1".equals(registerUser.getSex())) {
				((RadioButton) findViewById(R.id.rbtn_male)).setChecked(true);
			} else {
				((RadioButton) findViewById(R.id.rbtn_female)).setChecked(true);
			}
		}
		
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("填写资料");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 下一步
		case R.id.btn_next:
			String userName = et_user_name.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			// Checks run in order, so only the first problem is shown: an empty name, then an
			// empty phone or one that DataUtil.isMobileNo rejects.
			if (TextUtils.isEmpty(userName)) {
				Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phone) || !DataUtil.isMobileNo(phone)) {
				Toast.makeText(context, "请输入正确格式的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				// 填充registerUser
				registerUser.setParentName(userName);
				registerUser.setParentPhone(phone);
				// The sex value is the tag of whichever radio button is checked, which is compared
				// with "1" when the form is pre-filled.
				registerUser.setSex(findViewById((rg_gender.getCheckedRadioButtonId())).getTag().toString());
				startActivity(new Intent(context, Login_AddChild_Activity.class).putExtra("bean", registerUser));
			}
			break;
		}
	}

}
