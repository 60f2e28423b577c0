/*
 * Eager singleton that configures DbUpdater for the department database and hands each received
 * reply to a DeptUpdateThread on the inherited executor.
 */
package me.ele.qichat.core.sync;

public class DeptSync extends DbUpdater {

	private final static DeptSync instance = new DeptSync();

	public static DeptSync getInstance() {
		return instance;
	}

	/**
	 * Field initialisers run after super(...), so dbPath here is whatever the superclass
	 * constructor left in it.
	 */
	private String dbPath2 = dbPath + "/dept.db";

	private DeptSync() {
		super("dept.db", "department_binary", "部门");
	}

	@Override
	protected void onUpdateSucceed() {
		super.onUpdateSucceed();
		this.fullUpdate = false;
	}

	@Override
	protected String getSpKey() {
		return "dept_table_updatetime";
	}

	@Override
	protected void onDataReceived(String json) {
		executor.execute(new DeptUpdateThread(json, handler,
				dbPath2));
	}

}
