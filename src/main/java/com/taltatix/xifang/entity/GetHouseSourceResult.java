/*
 * Maps the response's data key into a HouseSource, alongside a separate errors object for
 * failures.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class GetHouseSourceResult extends BaseEntity {

	@SerializedName(value="data")
	public HouseSource houseSource;

	//错误信息
	public HouseSource.Error errors;

}
