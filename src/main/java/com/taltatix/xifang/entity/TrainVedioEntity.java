/*
 * Single training video result whose inner Data holds title, cover, content and video_url strings.
 */
package com.taltatix.xifang.entity;

public class TrainVedioEntity extends BaseEntity
{
	public Data data;

	public class Data 
	{
		public String title;
		public String browse_times;
		public String cover;
		public String content;
		public String video_url;
		
	}
}
