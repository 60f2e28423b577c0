package me.ele.qichat.app.webbean;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.List;

public class VisibleMobile {
	public int id;
	public String mobile;

	/**
	 * Builds a new Gson per call and returns the fromJson list unchecked.
	 */
	public static List<VisibleMobile> getList(String json){
		Gson gson = new Gson();
		return gson.fromJson(json,
				new TypeToken<List<VisibleMobile>>(){}.getType());
	}
}
