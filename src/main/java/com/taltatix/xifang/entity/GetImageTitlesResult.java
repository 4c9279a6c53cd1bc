/*
 * Holds the image title strings from the data key plus a set of boolean switches; Gson leaves any
 * switch that is missing from the JSON at false.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetImageTitlesResult extends BaseEntity{

	@SerializedName(value="data")
	public List<String> titles;

	public boolean description;

	public boolean image;
	
	public boolean content;
	
	public boolean source_pics_upload_way;
	public boolean upload_check_way;
	public boolean upload_local_way;
	public boolean source_content;
	public boolean source_image_other;
	public boolean can_change;
	public boolean if_require_house_image;
	public boolean source_image_style;
}
