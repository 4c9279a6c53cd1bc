/*
 * Agent entry for the contact list. The constructor derives a pinyin string from the name and a
 * first letter that is an uppercase A–Z or "#". Sorting puts "#" names last and orders the rest by
 * pinyin without regard to case.
 */
package com.taltatix.xifang.entity;

import android.icu.text.Transliterator;

import java.io.Serializable;
import java.util.Locale;

/**
 * 通讯录中的经纪人, 按姓名拼音首字母排序
 */
public class AgentInfo implements Serializable, Comparable<AgentInfo> {
    public int id;
    public String name;
    public String mobile;
    public String avatar;
    public String role;
    public String department;
    /**
     * Derived once in the constructor from name. Reassigning the public name field later does not
     * update it.
     */
    private String pinyin;
    private String firstLetter;

    public AgentInfo(int id, String name, String mobile, String avatar, String role, String department) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.avatar = avatar;
        this.role = role;
        this.department = department;
        this.pinyin = toPinyin(name);
        // An empty pinyin, or one whose first character is not A–Z after uppercasing, gets "#".
        // For example, a name starting with "3" sorts under "#".
        String first = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase(Locale.ROOT) : "#";
        this.firstLetter = first.matches("[A-Z]") ? first : "#";
    }

    /**
     * 汉字转为拼音(不带声调), 其他字符原样保留
     */
    private static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        try {
            // ICU transliterates Han characters to Latin and then strips accents to plain ASCII.
            // The android.icu Transliterator class needs Android API level 29 or higher.
            return Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text).trim();
        } catch (RuntimeException e) {
            // If transliteration throws, the trimmed raw name is used, so the first letter may end
            // up as "#".
            return text.trim();
        }
    }

    public String getName() {
        return name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    /**
     * "#" 排在最后, 其余按拼音排序
     */
    @Override
    public int compareTo(AgentInfo another) {
        // "#" entries come after every lettered entry regardless of their pinyin.
        if ("#".equals(firstLetter) && !"#".equals(another.firstLetter)) {
            return 1;
        }
        if (!"#".equals(firstLetter) && "#".equals(another.firstLetter)) {
            return -1;
        }
        // Otherwise the full pinyin is compared, so names under the same letter are also ordered.
        return pinyin.compareToIgnoreCase(another.pinyin);
    }
}
