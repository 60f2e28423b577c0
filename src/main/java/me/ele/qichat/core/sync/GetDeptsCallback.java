/*
 * Receives a department list; CallbackHandler delivers it for message code 0.
 */
package me.ele.qichat.core.sync;

import java.util.List;

import me.ele.qichat.app.bean.Department;

public interface GetDeptsCallback {
  void onGetDepts(List<Department> departments);
}
