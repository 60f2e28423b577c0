/*
 * Applies a department-database reply on a worker thread, parsing the JSON as a tree. On code 0
 * with a non-zero count, it Base64-decodes the first element of "data", closes and deletes the old
 * DepartmentDatabase file, gunzips the bytes over dbPath and re-initialises the password. The
 * handler receives success or failure on every path.
 */
package me.ele.qichat.core.sync;

import android.os.Handler;
import android.util.Base64;

import java.io.FileOutputStream;

import me.ele.qichat.core.db.DepartmentDatabase;
import me.ele.qichat.core.util.GzipUtil;

import com.support.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeptUpdateThread implements Runnable {

	private String json = null;
	private Handler handler;
	private String dbPath;

	public DeptUpdateThread(String json, final Handler handler, String dbPath) {
		this.json = json;
		this.handler = handler;
		this.dbPath = dbPath;
	}
	
	@Override
	public void run() {
		FileOutputStream fos = null;
		try {
			JSONObject obj = new JSONObject(json);
			// A missing "code" defaults to -1, so that reply is treated as a failed request.
			int code = obj.optInt("code", -1);
			if (code != 0) {
				Logger.e("请求部门信息数据库失败！code:" + code + ", msg:" + obj.optString("msg"));
				// 1223 表示更新成功，1224 表示失败
				handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_FAILED);
				return;
			}
			
			int count = obj.optInt("count");
			if (count == 0) {
				Logger.i("部门数据库无更新！");
				handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_SUCCEED);
				return;
			} 
			
			// optString yields the array's JSON text, which is parsed back into a JSONArray.
			// Elements after the first are ignored, and a missing "binaryData" makes getString
			// throw, which ends in failure.
			String data = obj.optString("data");
			JSONArray array = new JSONArray( data );
			if (array.length() > 0) {
				JSONObject file = array.getJSONObject(0);
				String fileContent = file.getString("binaryData");
				// 直接解码
				byte[] buffer = Base64.decode(fileContent, Base64.DEFAULT);
				DepartmentDatabase.getInstance().closeAndDelete();
				GzipUtil.decompress(buffer, dbPath);
				DepartmentDatabase.getInstance().initPassword();
				handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_SUCCEED);
			}else{
				handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_SUCCEED);
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_FAILED);
		} finally {
			// 关闭文件
			try {
				if (null != fos) {
					fos.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
