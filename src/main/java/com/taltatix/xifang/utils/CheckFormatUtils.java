/*
 * Validates user-entered phone numbers and email addresses with precompiled regular expressions.
 * Each check trims its input, and null or empty input is always rejected.
 */
package com.taltatix.xifang.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式校验：手机号、固话、邮箱
 */
public class CheckFormatUtils {
    /**
     * Eleven digits in all: a leading 1, a second digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 固话：可带区号（3-4 位，可用 - 连接），号码 7-8 位，可带分机号
     */
    private static final Pattern FIXED_PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isMobile(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile.trim()).matches();
    }

    public static boolean isMobileOrFixedPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String p = phone.trim();
        return MOBILE.matcher(p).matches() || FIXED_PHONE.matcher(p).matches();
    }

    /**
     * 多个号码（以英文或中文逗号分隔），每个都须是手机号或固话
     */
    public static boolean isMobileOrFixedPhones(String phones) {
        if (TextUtils.isEmpty(phones)) {
            return false;
        }
        // Splits on ASCII or full-width commas, and each piece is trimmed and checked on its own.
        // Trailing empty pieces are dropped by split, so "a," checks only "a", and "," gives no
        // items and fails. An empty piece elsewhere fails the whole check.
        String[] items = phones.split("[,，]");
        if (items.length == 0) {
            return false;
        }
        for (String item : items) {
            if (!isMobileOrFixedPhone(item)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }
}
