/*
 * Keeps pending download tasks in buckets by group id, each bucket a TaskGroup that limits how
 * many of its head tasks may load at once. addTask creates a group on first use, getWaitTask hands
 * out the next waiting task and prefers the given groups, and removeTask drops a finished one.
 * taskCount tracks adds minus successful removals across all groups.
 */
package me.ele.download;

import android.text.TextUtils;

import me.ele.download.task.TaskGroup;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载任务队列
 */
public class TaskQueue {

    private final Map<String, TaskGroup> groups = new ConcurrentHashMap<>();
    private int taskCount;

    private DownloadTask2 getFirstWaitTask(String groupId) {
        TaskGroup group = groups.get(groupId);
        return group == null ? null : group.getFirstWaitTask();
    }

    /**
     * max is used only when the group is created; later calls keep the existing cap. The result
     * tells whether the new task falls inside the loading window: with cap 2 the second task gives
     * true and the third false.
     */
    public boolean addTask(String groupId, int max, DownloadTask2 task) {
        TaskGroup group;
        if (!groups.containsKey(groupId)) {
            group = new TaskGroup(groupId, max);
            groups.put(groupId, group);
        } else {
            group = groups.get(groupId);
        }
        group.addTask(task);
        taskCount++;
        return group.size() <= group.getMaxLoadingCount();
    }

    public boolean contains(String groupId, String id) {
        TaskGroup group = groups.get(groupId);
        return group != null && group.contains(id);
    }

    public int getTaskCount() {
        return taskCount;
    }

    /**
     * Only each group's loading window is checked, so a waiting task beyond it is not returned
     * here.
     */
    public DownloadTask2 getWaitTask(Set<String> groupIds) {
        DownloadTask2 task;
        if (groupIds != null && !groupIds.isEmpty()) {
            for (String id : groupIds) {
                task = getFirstWaitTask(id);
                if (task != null) {
                    return task;
                }
            }
        }

        // nothing waiting in the given groups: fall back to every group
        for (String id : groups.keySet()) {
            task = getFirstWaitTask(id);
            if (task != null) {
                return task;
            }
        }

        return null;
    }

    /**
     * An empty id returns null at once, and the counter drops only when a task was actually
     * removed.
     */
    public DownloadTask2 removeTask(String groupId, String id) {
        DownloadTask2 task = null;
        if (TextUtils.isEmpty(id)) {
            return task;
        }
        TaskGroup group = groups.get(groupId);
        if (group != null) {
            task = group.removeTask(id);
            if (task != null) {
                taskCount--;
            }
        }
        return task;
    }

}
