/*
 * Holds the list of communities returned by a community search.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class SearchCommunityCashResult extends BaseEntity {
	public List<Community> communities;
}
