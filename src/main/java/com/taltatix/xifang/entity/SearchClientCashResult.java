/*
 * Holds the list of clients returned by a client search.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class SearchClientCashResult extends BaseEntity {
	public List<Client> clients;
}
