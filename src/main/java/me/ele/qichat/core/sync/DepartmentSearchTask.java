/*
 * Searches on a background thread for departments whose names contain the keyword, limited to the
 * orgs in AppConstants.my_visiable_orgs and ordered by dept_code. Results go to the
 * CallbackHandler as message 0 carrying the list. close may be called from another thread, and the
 * volatile running flag is checked before the query, on each row and before sending. A closed
 * search therefore sends nothing unless it fails.
 */
package me.ele.qichat.core.sync;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.app.AppConstants;
import me.ele.qichat.app.bean.Department;

import net.sqlcipher.database.SQLiteDatabase;

class DepartmentSearchTask implements Runnable {
  final ContactRepository db;
  private volatile boolean running;
  String keyword;
  CallbackHandler handler;

  public DepartmentSearchTask(ContactRepository db, String keyword, CallbackHandler handler) {
    this.db = db;
    this.running = true;
    this.keyword = keyword;
    this.handler = handler;
  }

  public void close() {
    this.running = false;
  }

  @Override
  public void run() {
    Cursor cursor = null;
    // A search closed before it starts does nothing.
    if (!this.running) {
      return;
    }
    List list = new ArrayList();

    try {
      SQLiteDatabase database = this.db.openDeptDb();
      if (database != null) {
        // Nothing is reported when there are no visible orgs or no database
        if (AppConstants.my_visiable_orgs != null && AppConstants.my_visiable_orgs.size() > 0) {
          StringBuilder orgs = new StringBuilder();
          // Org ids are written into the SQL text as a quoted list, so orgs a and b give ('a',
          // 'b'). The keyword is bound as a parameter with % on both sides.
          orgs.append("(\'");
          orgs.append(AppConstants.my_visiable_orgs.get(0));

          for (int i = 1; i < AppConstants.my_visiable_orgs.size(); ++i) {
            orgs.append("\', \'");
            orgs.append(AppConstants.my_visiable_orgs.get(i));
          }

          orgs.append("\')");
          cursor = database.query("DepartmentInfo", (String[])null,
              "dept_name like ? and pk_org in " + orgs.toString(),
              new String[]{"%" + this.keyword + "%"}, (String)null, (String)null, "dept_code");

          while(true) {
              if (!this.running) {
                  break;
              }

            // Reading ends at the first null returned by Department.fromCursor.
            Department department = Department.fromCursor(cursor);
            if (department == null) {
              break;
            }

            list.add(department);
          }

          if (this.running) {
            this.handler.obtainMessage(0, list).sendToTarget();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      this.handler.sendEmptyMessage(0);
    } finally {
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }

    }

  }
}
