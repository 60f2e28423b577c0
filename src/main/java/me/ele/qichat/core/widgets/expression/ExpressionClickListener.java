/*
 * Callback contract for expression taps: GIF items by name, common expressions by type, and
 * delete.
 */
package me.ele.qichat.core.widgets.expression;

public interface ExpressionClickListener {
  void onGifClick(String expressionName, String expressionCompleteName);

  void onCommonClick(int expressionType, String expressionName);

  void onDeleteClick();
}
