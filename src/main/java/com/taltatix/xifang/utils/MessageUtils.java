package com.taltatix.xifang.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class MessageUtils {

	public static int messageCount(Context context) {
		return PreferenceUtils.readIntConfig("messageCount", context, 0);
	}
	
	public static void initMessageCount(Context context, TextView msgCountView) {
		if (messageCount(context) == 0) {
			msgCountView.setVisibility(View.INVISIBLE);
		} else {
			msgCountView.setVisibility(View.VISIBLE);
			msgCountView.setText("" + messageCount(context));
		}
	}
	
	public static void addMessageCount(Context context,int count) {
		PreferenceUtils.writeIntConfig("messageCount", messageCount(context) + count, context);
	}

	public static void removeMessageCount(Context context,int count) {
		PreferenceUtils.writeIntConfig("messageCount", messageCount(context) - count, context);
	}

	public static void removeAllMessageCount(Context context) {
		PreferenceUtils.writeIntConfig("messageCount", 0, context);
	}
}
