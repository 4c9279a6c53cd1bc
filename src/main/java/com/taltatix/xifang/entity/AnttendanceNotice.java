/*
 * Attendance notice on BaseEntity. The four-argument constructor takes type, status, begin and
 * end, and the two-argument one takes only type and time.
 */
package com.taltatix.xifang.entity;

public class AnttendanceNotice extends BaseEntity {
  public String status;
  public String begin;
  public String end;
  public String type;
  public String time;

  public AnttendanceNotice(String type, String status, String begin, String end) {
    this.type = type;
    this.time = time;
    this.status = status;
    this.begin = begin;
    this.end = end;
  }

  /**
   * Leaves status, begin and end null.
   */
  public AnttendanceNotice(String type, String time) {
    this.type = type;
    this.time = time;
  }
}
