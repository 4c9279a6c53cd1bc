/*
 * Carries the list of Mobile objects found under the response's data key.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetClientCall extends BaseEntity{
    public List<Mobile> data;
}
