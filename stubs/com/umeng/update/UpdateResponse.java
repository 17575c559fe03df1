// Stand-in for Umeng's com.umeng.update.UpdateResponse: the offered version.
package com.umeng.update;

public class UpdateResponse {
	public String version;
}
