/*
 * Callback a page uses to tell its host that the selection count changed.
 */
package me.ele.qichat.ui.fileexplorer;

public interface SelectedNumListener{
  void onNotifySelectedNum();
}
