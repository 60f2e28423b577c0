/*
 * Runs on the shared executor thread. For each level-one department the repository marks as
 * needing expansion, it fetches sub-departments synchronously, sets them to level 2 and posts the
 * pair as message 0 to the adapter's handler. After the loop it posts message 1. The handler's
 * queue keeps message order, so the completion message arrives after every result.
 */
package me.ele.qichat.app.contacts;

import android.os.Message;
import android.util.Pair;

import java.util.List;

import me.ele.qichat.app.bean.Department;
import me.ele.qichat.core.sync.ContactRepository;

/**
 * 获取一次子部门
 * 
 */
class PrefetchSubDeptsTask implements Runnable {

    final LevelOneDeptsCallback callback;
    final List                  depts;

    PrefetchSubDeptsTask(LevelOneDeptsCallback callback, List depts) {
        this.callback = callback;
        this.depts = depts;
    }

    @Override
    public void run() {

        for (int i = 0; i < depts.size(); i++) {

            // The raw list is cast element by element, so it must hold only Department objects or
            // nulls.
            Department dept = (Department) depts.get(i);
            if (dept != null && ContactRepository.needExpand(dept.getPk_org())) {
                List<Department> subDepts = ContactRepository.getInstance().getDeptsByLevelAndOrgid(dept);
                if (subDepts != null && subDepts.size() > 0) {

                    for (Department subDept : subDepts) {
                        subDept.setLevel(2);
                    }

                    Pair<Department, List<Department>> pair = new Pair<Department, List<Department>>(dept, subDepts);
                    Message msg = callback.adapter.handler.obtainMessage(0);
                    msg.obj = pair;
                    msg.sendToTarget();

                }
            }
        }

        // Sent even when nothing was expanded, so the init listener still fires.
        callback.adapter.handler.obtainMessage(1).sendToTarget();
    }

}
