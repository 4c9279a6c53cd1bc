/*
 * Single permission flag, false whenever its key is missing.
 */
package com.taltatix.xifang.entity;

public class MessagePermission {

    public boolean if_delete;
}
