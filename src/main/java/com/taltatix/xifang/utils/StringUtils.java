/*
 * Static helpers that build a query-string suffix carrying the app version, turn null into an
 * empty string, and compare dot-separated version numbers.
 */
package com.taltatix.xifang.utils;

import android.content.Context;

/**
 * 功能：字符串处理工具类
 */

public class StringUtils {

	/**
	 * 获取后缀
	 * @param context
	 * @return
	 */
	public static String getUrlSuffix(Context context){
		// For example: ?current_version=<app version>&current_system=Android.
		return "?current_version="+AndroidBaseUtils.getAppVersion(context)+"&current_system="+"Android";
	}

	/**
	 * 判断String是否为空，是null则为""
	 * @param address
	 * @return
	 */
	public static String getNoNullString(String address) {
		if (null == address) {
			return "";
		}
		return address;
	}

	//判断版本
	public static int compareVersion(String version1, String version2) {
		// Equal strings return 0 before any parsing; otherwise each part compared must parse as an
		// int or NumberFormatException is thrown.
		if (version1.equals(version2)) {
			return 0;
		}
		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");
		int index = 0;
		// 获取最小长度值
		int minLen = Math.min(version1Array.length, version2Array.length);
		int diff = 0;
		// 循环判断每位的大小
		while (index < minLen
				&& (diff = Integer.parseInt(version1Array[index])
				- Integer.parseInt(version2Array[index])) == 0) {
			index++;
		}
		if (diff == 0) {
			// 共同部分相同时，较长版本剩余位中有大于0的则较大
			for (int i = index; i < version1Array.length; i++) {
				if (Integer.parseInt(version1Array[i]) > 0) {
					return 1;
				}
			}
			for (int i = index; i < version2Array.length; i++) {
				if (Integer.parseInt(version2Array[i]) > 0) {
					return -1;
				}
			}
			return 0;
		}
		// Parts compare as numbers, not text: "1.10" against "1.9" gives 10 minus 9, which is 1,
		// so the result is 1.
		return diff > 0 ? 1 : -1;

	}
}
