/*
 * Two-constant enum mapping Bottom to 0 and Top to 1; fromValue returns the matching constant, or
 * null for any other int.
 */
package com.support.widget;

/**
 * 边缘位置(枚举)
 * 
 */
public enum EdgePosition {
  Bottom(0x0),
  Top(0x1);

  public final int value;

  private EdgePosition(int value) {
    this.value = value;
  }

  public static EdgePosition fromValue(int value) {
    for (EdgePosition state : values()) {
      if (state.value == value) {
        return state;
      }
    }
    return null;
  }
}
