/*
 * Reads two message strings, one for the client and one for the owner.
 */
package com.taltatix.xifang.entity;

public class MessageBean extends BaseEntity {

    public String client_message;
    public String owner_message;
}
