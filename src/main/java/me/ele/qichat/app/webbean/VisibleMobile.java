package me.ele.qichat.app.webbean;

import com.a.a.c.a_2;
import com.a.a.k;

import java.util.List;

public class VisibleMobile {
	public int id;
	public String mobile;

	/**
	 * Builds a new k per call and returns the fromJson list unchecked.
	 */
	public static List<VisibleMobile> getList(String json){
		k gson = new k();
		List<VisibleMobile> the_index_banner = gson.fromJson(json,
				new a_2<List<VisibleMobile>>(){}.getType());
		return the_index_banner;
	}
}
