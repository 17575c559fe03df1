// Stand-in for ShareSDK 2.x's cn.sharesdk.framework.Platform. No third-party service:
// - showUser signs in as the account given by System properties "stub.signin.uid" and
//   "stub.signin.name", and answers onCancel when "stub.signin.uid" is unset;
// - share records its ShareParams (with the platform name) in Platform.lastShare for tests and
//   answers onComplete.
// Listener calls come on a background thread, as with the real SDK.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	/** The last share made through any platform. */
	public static ShareParams lastShare;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void removeAccount() {
		db.userId = null;
		db.userName = null;
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}

	public void showUser(String account) {
		new Thread(() -> {
			String uid = System.getProperty("stub.signin.uid");
			if (uid == null) {
				listener.onCancel(this, ACTION_USER_INFOR);
				return;
			}
			db.userId = uid;
			db.userName = System.getProperty("stub.signin.name");
			listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
		}).start();
	}

	public void share(ShareParams sp) {
		sp.platform = name;
		lastShare = sp;
		if (listener != null) {
			new Thread(() -> listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>())).start();
		}
	}

	public static class ShareParams {
		public String platform;
		public int shareType;
		public String title;
		public String text;
		public String imageUrl;
		public String url;
		public String[] imageArray;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageArray(String[] imageArray) {
			this.imageArray = imageArray;
		}
	}
}
