/*
 * Shows toasts from a string resource id or from text. The three make methods build a new Toast
 * per call and, when TelephoneUtil reports the resolution string "320x480", place it bottom-centre
 * 10 px above the edge. showOnlyToast instead keeps one static Toast and only replaces its text,
 * so rapid repeated calls update the toast on screen rather than each adding another.
 */
package com.nd.shortcut.shortcutslot.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class MessageUtils {

	public static void makeLongToast(Context ctx,int rescode){
		Toast toast = Toast.makeText(ctx, rescode, Toast.LENGTH_LONG);
		// 分辨率为320x480时设置Toast的gravity属性
		if (TelephoneUtil.getScreenResolution(ctx).equals("320x480")) {
			// 底部居中
			toast.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 10);
		}
		toast.show();
	}

	public static void makeShortToast(Context ctx,int rescode){
		Toast toast = Toast.makeText(ctx, rescode, Toast.LENGTH_SHORT);
		// 分辨率为320x480时设置Toast的gravity属性
		if (TelephoneUtil.getScreenResolution(ctx).equals("320x480")) {
			// 底部居中
			toast.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 10);
		}
		toast.show();
	}

	public static void makeShortToast(Context ctx,CharSequence msg){
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		// 分辨率为320x480时设置Toast的gravity属性
		if (TelephoneUtil.getScreenResolution(ctx).equals("320x480")) {
			// 底部居中
			toast.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 10);
		}
		toast.show();
	}
	public static Toast toast;
	public static void showOnlyToast(Context mContext, String string) {
		if (toast == null) {
			toast = Toast.makeText(mContext, string, Toast.LENGTH_SHORT);
		}
		else {
			toast.setText(string);
		}
		toast.show();
	}

}
