/*
 * Callback for a chosen option, given its index and its text.
 */
package me.ele.qichat.ui.article;

public interface OptionClickListener {

  void onOptionClick(int position, String option);

}
