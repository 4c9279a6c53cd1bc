/*
 * Empty class with no fields or methods of its own.
 */
package com.taltatix.xifang.entity;

public class FxHbs {
}
