/*
 * Request payload for a survey follow-up: layout counts as strings, a description, per-room image
 * groups with measurements, floor-plan images and survey-table images.
 * TrackRequest.addSKSurveyFollow1 and editSKSurveyFollow1 serialize it as the JSON body and add
 * the sponsor location to it.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 实勘跟进提交的参数: 户型、描述、分间图片、户型图与实勘表
 */
public class SurveyHouseParam {
    public String source_id;
    public String content;
    public String room;
    public String hall;
    public String toilet;
    public String kitchen;
    public String balcony;
    public List<SourceImage> source_image;
    public List<HouseImage> house_image;
    public List<SurveyTableImage> image;

    public static class SourceImage {
        public String title;
        public String leng;
        public String width;
        public String height;
        public String square;
        public String summary;
        public List<SurveyImage.Image> image;
    }

    public static class HouseImage {
        public String name;
        public String url;
    }
}
