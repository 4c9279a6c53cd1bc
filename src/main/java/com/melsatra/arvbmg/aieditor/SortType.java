/*
 * Defines three sort orders, each carrying a fixed integer code that getSort returns.
 */
package com.melsatra.arvbmg.aieditor;

public enum SortType {
	score( 1 ),
	shootingTime( 2 ),
	duration( 3 ),
	;

	SortType( int num ) {
		mSort = num;
	}

	private int mSort;

	public int getSort() {
		return mSort;
	}
}
