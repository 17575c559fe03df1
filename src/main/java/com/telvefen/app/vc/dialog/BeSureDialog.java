/*
 * Shows a confirmation dialog with a caller-supplied message and two buttons; either button
 * dismisses it and then reports the choice to the listener set with setOnSelected, if there is
 * one.
 */
package com.telvefen.app.vc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telvefen.app.R;

/**
 * 确认对话框：显示一句提示，确定 / 取消，结果通过 OnSelected 回调。
 */
public class BeSureDialog extends Dialog implements View.OnClickListener {
	private String message;
	private OnSelected onSelected;

	public BeSureDialog(Context context, String message) {
		super(context, R.style.Dialog);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_besure);
		((TextView) findViewById(R.id.tv_message)).setText(message);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public interface OnSelected {
		void onSureSelected();

		void onNotSureSelected();
	}

	public void setOnSelected(OnSelected onSelected) {
		this.onSelected = onSelected;
	}

	@Override
	public void onClick(View view) {
		// Dismissing first means the dialog closes even with no listener; any view other than the
		// sure button counts as cancel.
		dismiss();
		if (onSelected == null) return;
		if (view.getId() == R.id.btn_sure) {
			onSelected.onSureSelected();
		} else {
			onSelected.onNotSureSelected();
		}
	}
}
