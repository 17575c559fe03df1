package com.telvefen.app.common.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 分享：把标题、文字、图片和链接作为网页分享到所选平台（Wechat、WechatMoments、SinaWeibo）
 */
public class ShareUtils {
	private Context context;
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
		plat.share(sp);
	}

}
