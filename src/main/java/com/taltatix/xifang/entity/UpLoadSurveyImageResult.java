/*
 * Response whose data is a list of SurveyTableImage entries.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class UpLoadSurveyImageResult extends BaseEntity {
    public List<SurveyTableImage> data;
}
