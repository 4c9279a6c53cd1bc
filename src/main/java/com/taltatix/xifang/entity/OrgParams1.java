/*
 * An empty parameter class with no fields, so it carries no values.
 */
package com.taltatix.xifang.entity;

public class OrgParams1 {
}
