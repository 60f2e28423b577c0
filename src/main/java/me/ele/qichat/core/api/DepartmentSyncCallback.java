/*
 * Requests department-table data once a token arrives. It posts the token, the table name, the
 * last stored update time and a fixed row range of 0 to 100000 to the contacts URL, then logs the
 * request without the token.
 */
package me.ele.qichat.core.api;

import com.support.util.Logger;
import com.support.util.PrefsUtils;
import me.ele.qichat.app.App;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

import org.json.JSONObject;

final class DepartmentSyncCallback extends TokenCallback {
	
	final HttpCallback callback;
	
	DepartmentSyncCallback(HttpCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {
		try {
			// The update time comes from the dept_table_updatetime preference, with an empty
			// string as the default when none is stored.
			Object obj = PrefsUtils.get(App.context, "dept_table_updatetime",
					"");
			String updatetime = obj.toString();
			JSONObject param = new JSONObject();
			param.put("token", token);
			param.put("tablename", "department_binary");
			param.put("updateTime", updatetime);
			param.put("start", "0");
			param.put("end", "100000");
			ApiClient.post(ServerUrls.getContactsUrl(), param.toString(),
					"application/json", callback);
			// log a copy without the token
			JSONObject logParam = new JSONObject(param.toString());
			logParam.remove("token");
			Logger.i("更新部门数据库请求：" + logParam.toString());
		} catch (Exception e) {
			Logger.e("请求部门数据库失败！");
			e.printStackTrace();
		}
	}

	@Override
	public void onError() {
		Logger.i("Token 获取失败！无法更新部门数据库！");
	}

}
