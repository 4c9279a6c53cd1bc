/*
 * Carries the list of Client objects found under the response's data key.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetClient extends BaseEntity{
    public List<Client> data;
}
