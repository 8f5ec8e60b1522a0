// Stand-in for the PlayData analytics SDK (com.playdata.PlayDataAgent): the screens report events to it; here each event is logged.
package com.playdata;

import android.content.Context;
import android.util.Log;

/** 统计服务: 记录页面事件 */
public class PlayDataAgent {
	private static final String TAG = "PlayDataAgent";

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId + " from " + context.getClass().getSimpleName());
	}
}
