/*
 * Carries one list of org ids, held as strings although the sample beside it lists numbers.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class UserInfo1 implements Serializable {
	public List<String> org_ids;// "org_ids": [1, 2], //用户可操作部门
}
