package com.telvefen.app.common.util;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享：把标题、文字、图片和链接作为网页分享到所选平台（Wechat、WechatMoments、SinaWeibo）
 */
public class ShareUtils {
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private String platform;
	private Platform.ShareParams sp;

	public ShareUtils(Context context) {
		this.context = context;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void initShare(String title, String text, String imageUrl, String targetUrl, String[] images) {
		sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		sp.setText(text);
		sp.setImageUrl(imageUrl);
		sp.setUrl(targetUrl);
		sp.setImageArray(images);
	}

	public void startShare() {
		Platform plat = ShareSDK.getPlatform(context, platform);
		// 回调在子线程，提示放到主线程
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				toast("分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				toast("分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				toast("取消分享");
			}
		});
		plat.share(sp);
	}

	private void toast(final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
