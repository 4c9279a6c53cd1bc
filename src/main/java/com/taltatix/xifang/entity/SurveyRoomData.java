/*
 * Serializable holder for a room's title, summary, and square, leng, width and height strings.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class SurveyRoomData implements Serializable {
    public String square;
    public String leng;
    public String width;
    public String title;
    public String height;
    public String summary;
}
