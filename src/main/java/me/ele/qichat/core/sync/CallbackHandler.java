/*
 * Delivers search and lookup results to a listener on the main thread. msg.what picks the callback
 * interface the listener is cast to, and msg.obj is passed on as the result.
 */
package me.ele.qichat.core.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import me.ele.qichat.app.bean.Contact;
import me.ele.qichat.app.bean.Department;

class CallbackHandler extends Handler {
  private Object listener;

  public CallbackHandler(Object listener) {
    super(Looper.getMainLooper());
    this.listener = listener;
  }

  @Override
  public void handleMessage(Message msg) {
      if (this.listener != null) {
          // The code must match the listener's type, or the cast throws ClassCastException. Codes
          // outside 0 to 4 and a null listener drop the message. For code 0, obj may be null after
          // a failed department search.
          switch(msg.what) {
              case 0:
                  ((GetDeptsCallback)this.listener).onGetDepts((List)msg.obj);
                  return;
              case 1:
                  ((GetContactsCallback)this.listener).onGetConts((List)msg.obj);
                  return;
              case 2:
                  ((GetDeptCallback)this.listener).onGetDept((Department)msg.obj);
                  return;
              case 3:
                  ((GetContactCallback)this.listener).onGetCont((Contact)msg.obj);
                  return;
              case 4:
                  ((GetOrgsCallback)this.listener).onGetOrgs((List)msg.obj);
                  return;
              default:
                  return;
          }
      }
  }
}
