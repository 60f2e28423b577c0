/*
 * Applies a contact-database reply on a worker thread. It parses the server JSON with a streaming
 * JsonReader. When the reply has a zero code and a non-zero count, it Base64-decodes the payload,
 * closes and deletes the current contact database, gunzips the bytes to dbPath and re-initialises
 * the password. Every outcome, including any parse or I/O exception, is posted to the handler as
 * DbUpdater.MSG_UPDATE_SUCCEED or MSG_UPDATE_FAILED.
 */
package me.ele.qichat.core.sync;

import android.os.Handler;
import android.util.Base64;
import android.util.JsonReader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import me.ele.qichat.core.db.ContactDatabase;
import me.ele.qichat.core.util.GzipUtil;

import com.support.util.Logger;

public class ContactUpdateThread implements Runnable {

	private String json = null;
	private Handler handler;
	private String dbPath;

	public ContactUpdateThread(String json, Handler handler, String dbPath) {
		this.json = json;
		this.dbPath = dbPath;
		this.handler = handler;
	}

	public void run() {
		FileOutputStream fos = null;
		JsonReader reader = null;

		try {
			reader = new JsonReader(new StringReader(json));
			reader.beginObject();
			// With these defaults, a reply without "code" counts as success and one without
			// "count" counts as no update.
			int code = 0;
			String data = "";
			int fileSize = 0;

			while (reader.hasNext()) {
				String key = reader.nextName();
				if ("code".equalsIgnoreCase(key)) {
					code = reader.nextInt();
				} else if ("data".equalsIgnoreCase(key)) {
					// "data" must hold exactly one object. An empty array makes beginObject throw,
					// and a second element makes endArray throw; either way the catch reports
					// failure. Only the object's "binaryData" string is kept.
					reader.beginArray();
					reader.beginObject();
					while (reader.hasNext()) {
						if ("binaryData".equalsIgnoreCase(reader.nextName()))
							data = reader.nextString();
						else
							reader.skipValue();
					}
					reader.endObject();
					reader.endArray();
				} else if ("count".equalsIgnoreCase(key)) {
					fileSize = reader.nextInt();
				} else
					reader.skipValue();
			}
			reader.endObject();
			if (code != 0) {
				Logger.e("请求cont数据库失败！code:" + code);
				// 1223 表示更新成功，1224 表示失败
				handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_FAILED);
				return;
			}

			if (fileSize == 0) {
				Logger.i("cont数据库无更新！");
				handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_SUCCEED);
				return;
			}

			byte[] buffer = Base64.decode(data, Base64.DEFAULT);

			// The open database is closed and removed before the decompressed file is written to
			// the same dbPath, and initPassword then runs against the new file.
			ContactDatabase.getInstance().closeAndDelete();

			GzipUtil.decompress(buffer, dbPath);

			ContactDatabase.getInstance().initPassword();

			handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_SUCCEED);

		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(DbUpdater.MSG_UPDATE_FAILED);
		} finally {
			// 关闭文件
			if (null != fos) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
