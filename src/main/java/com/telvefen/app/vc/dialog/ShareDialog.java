/*
 * Shows a bottom-aligned, full-width share dialog whose buttons each pick a share platform. The
 * caller stores the content with setShare before a tap. A tap then passes that content and a
 * platform name to ShareUtils, starts the share and dismisses the dialog. A type of 0 hides two of
 * the three platform buttons.
 */
package com.telvefen.app.vc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.telvefen.app.R;
import com.telvefen.app.common.util.ShareUtils;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener {
    private String mImageUrl;
    private String mTitle;
    private String mTargetUrl;
    private String mText;
    private String[] mArrayImage;
    private Context mContext;
    private int type;
    /**
     * 分享
     */
    ShareUtils share;

    public ShareDialog(Context context,int type) {
        super(context, R.style.Dialog);
        // ShareSDK is initialised before ShareUtils is built, which is the order the constructor
        // keeps.
        ShareSDK.initSDK(context);
        mContext = context;
        this.type = type;
        share = new ShareUtils(getContext());
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharewindow);//显示的View
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.btn_moments).setOnClickListener(this);
        findViewById(R.id.btn_sina).setOnClickListener(this);
        // With type 0, only btn_moments and cancel stay visible, and any other type shows all the
        // buttons.
        if(type == 0){
            findViewById(R.id.btn_wechat).setVisibility(View.GONE);
            findViewById(R.id.btn_sina).setVisibility(View.GONE);
        }
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        //设置window属性
        Window dialogWindow = getWindow();

        //获得window窗口的属性
        dialogWindow.setGravity(Gravity.BOTTOM);//位置
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT;    // 宽度填满

        //设置生效
        dialogWindow.setAttributes(p);
    }


    /**
     * This has to run before a button is tapped, or initShare receives null fields.
     */
    public void setShare(String imageUrl, String title, String targetUrl, String text, String[] arrayImage) {
        mImageUrl = imageUrl;
        mTitle = title;
        mTargetUrl = targetUrl;
        mText = text;
        mArrayImage = arrayImage;
    }


    public void cancel(View v) {
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wechat: //微信

                // Each case differs only in the platform name, which is set before initShare, and
                // the same stored content goes to all three platforms.
                share.setPlatform("Wechat");
                share.initShare(mTitle, mText, mImageUrl, mTargetUrl, mArrayImage);
                share.startShare();
                break;
            case R.id.btn_moments://朋友圈

                share.setPlatform("WechatMoments");
                share.initShare(mTitle, mText, mImageUrl, mTargetUrl, mArrayImage);
                share.startShare();
                break;
            case R.id.btn_sina://微博
                share.setPlatform("SinaWeibo");
                share.initShare(mTitle, mText, mImageUrl, mTargetUrl, mArrayImage);
                share.startShare();
                break;

        }

        // The switch has no case for btn_cancel, so a cancel tap only reaches this dismiss, and a
        // platform tap also closes the dialog after its share starts.
        this.dismiss();
    }

}
