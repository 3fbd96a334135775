// Stand-in for ShareSDK (served by no registry here): there is no share service to set up, so
// initSDK has nothing to do; OnekeyShare shows what would be shared.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
