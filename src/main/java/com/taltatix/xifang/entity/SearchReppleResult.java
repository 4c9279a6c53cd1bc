/*
 * Holds id and name pairs in a non-static inner Data class.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 查找城市 小区楼栋返回结果
 */
public class SearchReppleResult extends BaseEntity {
   public List<Data> data;

   public class Data{
      public String id;
      public String name;
   }
}
