/*
 * Runs getCache on a pool thread and passes the map to the listener. A null map is turned into an
 * exception, so the catch calls getCache once more. If that second result is also null, the
 * listener is never called.
 */
package me.ele.qichat.app.work.workbench;

import java.util.HashMap;
import java.util.List;

import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.workbench2.WorkDataListener;

class  WorkCacheTask implements Runnable {

	final WorkDataListener listener;

	final WorkBenchManager manager;

	WorkCacheTask(WorkBenchManager manager, WorkDataListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			HashMap<String, List<WorkItem>> maps = manager.getCache();
			if(maps==null){
				throw new NullPointerException();
			}
			listener.onWork(maps);
		} catch (Exception e) {
			HashMap<String, List<WorkItem>> maps = manager.getCache();
			if(maps!=null){
				listener.onWork(maps);
			}
			e.printStackTrace();
		}
	}
}
