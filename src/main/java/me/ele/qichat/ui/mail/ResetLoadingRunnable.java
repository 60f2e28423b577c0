/*
 * Clears the search screen's loading flag when run. SearchLoadMoreListener posts it after adding a
 * page of results.
 */
package me.ele.qichat.ui.mail;

class ResetLoadingRunnable implements Runnable {

  final SearchLoadMoreListener owner;

  ResetLoadingRunnable(SearchLoadMoreListener owner) {
    this.owner = owner;
  }

  @Override public void run() {
    owner.activity.loading = false;
  }
}
