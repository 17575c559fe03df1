// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account of a Platform.
package cn.sharesdk.framework;

public class PlatformDb {
	String userId;
	String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
