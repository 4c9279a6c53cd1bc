/*
 * Checks resident ID numbers after trimming and upper-casing them. A 15-character number must be
 * all digits with a valid birth date. An 18-character number also needs a matching final check
 * character. Any other length fails.
 */
package com.taltatix.xifang.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验（15 位与 18 位）
 */
public class IDCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean validateAllCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        String card = idCard.trim().toUpperCase();
        if (card.length() == 15) {
            // Characters 7 to 12 hold a birth date with a two-digit year, and prefixing "19" turns
            // it into the eight-digit form that isValidDate expects.
            return card.matches("\\d{15}") && isValidDate("19" + card.substring(6, 12));
        }
        if (card.length() == 18) {
            return validate18(card);
        }
        return false;
    }

    private static boolean validate18(String card) {
        if (!card.matches("\\d{17}[\\dX]")) {
            return false;
        }
        // Characters 7 to 14 hold the eight-digit birth date.
        if (!isValidDate(card.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 digits is multiplied by its weight. The sum mod 11 picks the
            // expected last character: a sum of 200 leaves 2, so the last character must be 'X'.
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == card.charAt(17);
    }

    /**
     * 出生日期 yyyyMMdd 合法且不晚于今天
     */
    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects values such as month 13 or day 32 instead of rolling them
        // over.
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(yyyyMMdd);
            return date != null && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
