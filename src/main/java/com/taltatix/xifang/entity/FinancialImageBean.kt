/*
 * Pairs a list of URL strings with a mutable index into it.
 */
package com.taltatix.xifang.entity

/**
 * Nothing here keeps currentIndex within the bounds of picture_urls.
 */
data class FinancialImageBean(var currentIndex: Int, var picture_urls: List<String>)
