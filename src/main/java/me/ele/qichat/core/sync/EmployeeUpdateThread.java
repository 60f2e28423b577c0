/*
 * Imports employee rows from a server reply directly into an open SQLCipher database. run()
 * streams the top-level JSON object and calls importEmployees when it reaches data.updaterows.
 * importEmployees works inside one transaction: with replaceAll it first clears tb_employee,
 * otherwise it deletes each incoming employee's old row by workcode and deptcode. It then inserts
 * each row unless its poststat is "N". A positive data.expire is saved through ConfigStore, and
 * the result is posted to the handler as MSG_UPDATE_SUCCEED or MSG_UPDATE_FAILED.
 */
package me.ele.qichat.core.sync;

import android.os.Handler;
import android.util.JsonReader;

import java.io.StringReader;

import me.ele.qichat.app.App;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.core.util.PinYinUtils;

import com.support.util.Logger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

public class EmployeeUpdateThread implements Runnable {
	String json;
	private Handler handler;

	private SQLiteDatabase database;

	/**
	 * JSON field names listed in the order of the insert statement's columns. A field's index here
	 * is its bind position minus one, so "eamil" fills email and "orgcode" fills Pk_org. The 23rd
	 * bind slot, pinyinname, has no JSON field.
	 */
	private static String[] columnNames = new String[] { "id", "dept_code",
			"postname", "enddate", "city_name", "eamil", "fatpsnname",
			"fatpsncode", "poststat", "user_icon", "fatdeptname", "workcode",
			"sex", "mobile", "postcode", "dept_name", "updateTime", "psnname",
			"fatdeptcode", "ismainjob", "psnendflag", "orgcode" };

	private boolean replaceAll;

	public EmployeeUpdateThread(String json, final SQLiteDatabase database,
                                Handler handler, boolean replaceAll) {
		this.json = json;
		this.database = database;
		this.handler = handler;
		this.replaceAll = replaceAll;
	}

	/**
	 * Linear search. A null or unknown name gives -1, which makes the caller skip that value.
	 */
	private static int indexOfColumn(String columnName) {
		if (columnName != null) {
			for (int i = 0; i < columnNames.length; i++) {
				if (columnNames[i].equals(columnName))
					return i;
			}
		}
		return -1;
	}

	/**
	 * A value that nextString cannot read, such as JSON null or an object, is skipped and returned
	 * as null; importEmployees later turns that null into "".
	 */
	String readString(JsonReader reader) {
		String value = null;
		try {
			value = reader.nextString();
		} catch (Exception e) {
			try {
				reader.skipValue();
			} catch (Exception e2) {
			}
		}
		return value;
	}

	boolean importEmployees(SQLiteDatabase db, JsonReader reader) {
		if (db != null) {
			boolean result = false;
			SQLiteStatement insertStatement = null;
			SQLiteStatement deleteStatement = null;

			try {
				insertStatement = db
						.compileStatement("insert into tb_employee(id,deptcode,postname,enddate,city_name,email,topname,fatpsncode,poststat,user_icon,fatdeptname,workcode,sex,mobile,postcode,deptname,modifiedtime,psnname,fatdeptcode,ismainjob,psnendflag,Pk_org,pinyinname) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
				deleteStatement = db
						.compileStatement("delete from tb_employee where workcode=? and deptcode=?;");
				db.beginTransaction();

				if (replaceAll) {
					// 删除所有数据。
					SQLiteStatement clear = db.compileStatement("delete from tb_employee;");
					try {
						clear.executeUpdateDelete();
					} finally {
						clear.close();
					}
				}

				reader.beginArray();
				while (reader.hasNext()) {
					// One slot per known field, plus a last slot for the generated pinyin name.
					String[] columns = new String[columnNames.length + 1];
					reader.beginObject();
					while (reader.hasNext()) {
						String fieldName = reader.nextName();
						if (fieldName == null) {
							reader.skipValue();
						} else {
							int columnIndex = indexOfColumn(fieldName);
							if (columnIndex >= 0 && columnIndex < columns.length)
								columns[columnIndex] = readString(reader);
							else
								reader.skipValue();
						}
					}
					reader.endObject();

					// Missing fields become "", so every bindString call gets a non-null value.
					for (int i = 0; i < columns.length; i++)
						if (columns[i] == null)
							columns[i] = "";

					long rowId;
					try {
						// 根据姓名生成的拼音字段
						columns[columns.length - 1] = PinYinUtils
								.getPinYin(columns[indexOfColumn("psnname")]);
						String workcode = columns[indexOfColumn("workcode")];
						String deptCode = columns[indexOfColumn("dept_code")];
						String postState = columns[indexOfColumn("poststat")];
						String empName = columns[indexOfColumn("psnname")];
						// Without replaceAll, the earlier row with the same workcode and deptcode
						// is removed first, so the insert acts as a replace. For a row with
						// poststat "N", the delete still runs but the insert is skipped, which
						// removes that employee.
						if (!replaceAll) {
							deleteStatement.bindString(1, workcode);
							deleteStatement.bindString(2, deptCode);
							deleteStatement.executeUpdateDelete();
						}
						if (postState.equalsIgnoreCase("N")) {
							continue;
						}
						for (int i = 0; i < columns.length; i++) {
							insertStatement.bindString(i + 1, columns[i]);
						}
						rowId = insertStatement.executeInsert();
					} catch (Exception e) {
						Logger.e(e.toString());
						continue;
					}
					// A negative row id returns before setTransactionSuccessful, so endTransaction
					// in the finally block rolls back the whole batch.
					if (rowId < 0)
						return false;
				}
				reader.endArray();
				db.setTransactionSuccessful();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					try {
						db.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (insertStatement != null)
					insertStatement.close();
				if (deleteStatement != null)
					deleteStatement.close();
			}
			return result;
		}
		return false;
	}

	@Override
	public void run() {
		StringReader input = new StringReader(json);
		JsonReader reader = new JsonReader(input);
		try {
			// count starts at -1, so a reply without "count" is not treated as "no update".
			int count = -1;
			long contDataTimeout = 0;

			reader.beginObject();
			while (reader.hasNext()) {
				String field = reader.nextName();
				if ("code".equalsIgnoreCase(field)) {
					if (reader.nextInt() != 0) {
						Logger.e("请求联系人数据库失败！");
						// 1223 表示更新成功，1224 表示失败
						handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_FAILED);
						return;
					}
				} else if ("data".equalsIgnoreCase(field)) {
					// Fields are handled in stream order, so rows are imported as soon as "data"
					// is reached, whatever a later "code" holds.
					reader.beginObject();
					while (reader.hasNext()) {
						String subItem = reader.nextName();
						if ("updaterows".equalsIgnoreCase(subItem)) {
							importEmployees(database, reader);
						} else if ("expire".equalsIgnoreCase(subItem)) {
							contDataTimeout = reader.nextLong();
						} else
							reader.skipValue();
					}
					reader.endObject();
				} else if ("count".equalsIgnoreCase(field)) {
					count = reader.nextInt();
				} else
					reader.skipValue();
			}
			reader.endObject();

			if (count == 0) {
				Logger.i("更新完毕！");
				handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_SUCCEED);
				return;
			} else {
				// The expiry is stored only when count is non-zero and the value is positive.
				if (contDataTimeout > 0)
					ConfigStore.setContDataTimeout(App.context, contDataTimeout);
			}
			handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_SUCCEED);

		} catch (Exception e) {
			handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_FAILED);
			Logger.i("更新数据库失败！在 UpdateContThread.run()");
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (input != null) {
					input.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
