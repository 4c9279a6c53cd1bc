/*
 * Response on BaseEntity whose payment object carries the id of a payment.
 */
package com.taltatix.xifang.entity;

public class AddRmbEntity extends BaseEntity {
  public Payment payment;

  public static class Payment {
    public String id;
  }
}
