/*
 * Interface of string constants naming app lifecycle states, from login through termination.
 */
package com.taltatix.xifang.entity;

public interface AppStatus {
  String WILL_LOGIN = "login";
  String WILL_ENTER_FORE = "will_enter_fore";
  String DID_ENTER_BACK = "did_enter_back";
  String WILL_TERMINATE = "will_terminate";
}
