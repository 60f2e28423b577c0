/*
 * Receives one department; CallbackHandler delivers it for message code 2.
 */
package me.ele.qichat.core.sync;

import me.ele.qichat.app.bean.Department;

public interface GetDeptCallback {
  void onGetDept(Department department);
}
