package com.taltatix.xifang.entity;

/**
 * Declares no fields of its own, so it carries only what BaseEntity declares.
 */
public class ReadErrorMsg extends BaseEntity {

}
