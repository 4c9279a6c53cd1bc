/*
 * Declares no fields, so instances carry nothing beyond Object.
 */
package com.taltatix.xifang.entity;

public class BaseOrgParamer {
}
