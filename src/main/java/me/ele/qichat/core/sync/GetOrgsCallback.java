/*
 * Receives a list of org strings; CallbackHandler delivers it for code 4.
 */
package me.ele.qichat.core.sync;

import java.util.List;

public interface GetOrgsCallback {
  void onGetOrgs(List<String> orgs);
}
