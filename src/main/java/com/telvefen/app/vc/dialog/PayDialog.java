/*
 * Shows a bottom-aligned, full-width dialog with three payment buttons and a cancel button. All
 * four buttons route to onClick. A payment button reports an integer code to the optional
 * OnSelected listener, and cancel reports onNotSureSelected. Each of those four buttons dismisses
 * the dialog whether or not a listener is set.
 */
package com.telvefen.app.vc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvefen.app.R;

public class PayDialog extends Dialog implements View.OnClickListener {

    public PayDialog(Context context) {
        super(context, R.style.Dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_paywindow);//显示的View

        // The dialog itself is the click listener, so every button is handled in onClick by view
        // id.
        findViewById(R.id.btn_zhifubao).setOnClickListener(this);
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.btn_yinlian).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        //设置window属性
        Window dialogWindow = getWindow();
        //获得window窗口的属性
        dialogWindow.setGravity(Gravity.BOTTOM);//位置
        // The width is set after the gravity, so the dialog spans the whole width along the bottom
        // edge.
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;    // 宽度填满
        //设置生效
        dialogWindow.setAttributes(p);
    }


    /**
     * onSureSelected gets 0 for btn_zhifubao, 1 for btn_wechat and 2 for btn_yinlian, and
     * onNotSureSelected is called for btn_cancel.
     */
    public interface OnSelected {
        void onSureSelected(int payType);

        void onNotSureSelected();
    }

    /**
     * This may stay null, and each branch checks it before calling, so the buttons still dismiss
     * the dialog without a listener.
     */
    private OnSelected onSelected;

    public void setOnSelected(OnSelected onSelected) {
        this.onSelected = onSelected;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_zhifubao:
                if (onSelected != null) {
                    onSelected.onSureSelected(0);
                }
                this.dismiss();
                break;
            case R.id.btn_wechat:
                if (onSelected != null) {
                    onSelected.onSureSelected(1);
                }
                this.dismiss();
                break;
            case R.id.btn_yinlian:
                if (onSelected != null) {
                    onSelected.onSureSelected(2);
                }
                this.dismiss();
                break;
            case R.id.btn_cancel:
                if (onSelected != null) {
                    onSelected.onNotSureSelected();
                }
                this.dismiss();
                break;

            default:
                break;
        }
    }
}
