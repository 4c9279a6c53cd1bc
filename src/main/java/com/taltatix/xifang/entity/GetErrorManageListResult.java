package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response for the error-report management list. Gson fills it from the response JSON, and the
 * page items come under the "data" key.
 */
public class GetErrorManageListResult extends BaseEntity{

	/**
	 * Kept as a String here, while the counters in PaginationBean are ints.
	 */
	public String total;

	public String next_page_url;
	public int current_page; //当前页数

	@SerializedName("data")
	public List<ErrorInfo> errorList;

	public static class MetaBean {


		public PaginationBean pagination;

		public static class PaginationBean{
			public int total;
			public int count;
			public int per_page;
			public int current_page;
			public int total_pages;
		}
	}

	public static class ErrorInfo{
		public String survey_id;//报错业务id
		public String type;//类型
		public int sender_id;//报错人id
		public String sender_name_full;//报错人全名
		public int id;//id
		/**
		 * The status codes arrive as a String, so compare them as text, for example "0", not as
		 * numbers.
		 */
		public String status;//0.待处理1.申请删除中 2.申请纠错中 3.已删除 4.已纠错 5.审核通过 6.拒绝 7.待二审
		public String report_content;
		public String content;//报错内容
		public String created_at;
		public String updated_at;
		public String client_name;
		public String relation_uuid;//关联业务对象id
		public String relation_type;//关联业务对象类型
		public String community;//业务小区名
		public int relation_id;//业务id
		public Buttons buttons;
		public String cross_org_name;
		public int sender_org_id;


		/**
		 * Per-report flags telling which approve or reject actions the current user may take.
		 */
		public static class Buttons {
			public boolean if_agree;//	boolean	是否同意/拒绝
			public boolean if_final;//	boolean	是否最终同意/拒绝
			public boolean if_reject;//	boolean	是否可被拒绝（拒绝权、一审权限）
		}

		public static class Sender
		{
		    public String agent_url;
		    public int id;//报错人ID
		    public String name;//报错人名称
			public Org	org;//报错人所属机构
			public int role_layer_id;//报错人人才梯队
			public String store_url;//	报错人门店链接
			public String url;//	报错人用户链接

			public static class Org
			{
				public String enabled_at;//机构启用时间
				public int id;//机构ID
				public Info info;//机构信息
				public int is_enabled;//机构是否可用：1.可用 0.关闭
				public int is_proportion;
				public String layer;//机构层级
				public int level;//机构级别
				public String name;//机构名称
				public int org_grade_id;//机构级别ID
				public String path;//机构父辈路径
				public int pid;//机构父级id
				public boolean status;//状态：0.待审核 1.通过 -1.未通过  2.被删除 -2.被锁定 3独立待审核
				public String type;

				public static class Info
				{
					public String address;
					public String mobile;
					public Position position;

					public static class Position
					{
						public String latitude;
						public String longitude;
					}
				}
			}

		}
	}
}
