// Stand-in for ShareSDK 2.x's cn.sharesdk.framework.ShareSDK: hands out stand-in Platforms
// (see Platform for how sign-in and sharing answer).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	public static void removeCookieOnAuthorize(boolean remove) {
	}
}
