package me.ele.qichat.app.webbean;

import com.a.a.c.a_2;
import com.a.a.k;

import java.util.List;

/**
 * Holder for one room booking slot; its fields are public.
 */
public class Roomoccupy {
	public String book_date_time;
	public int id;
	public String meeting_title;
	public int capacity;
	public int  room_id;
	public String book_person_name;
	public String person_number;

	
	public static Roomoccupy getBean(String json) {
		// Builds a new k per call and returns the result unchecked.
		k gson = new k();
		Roomoccupy bean = gson.fromJson(json, Roomoccupy.class);
		return bean;
	}
	
	public static List<Roomoccupy> getList(String json){
		k gson = new k();
		List<Roomoccupy> the_index_banner = gson.fromJson(json,
			    new a_2<List<Roomoccupy>>(){}.getType());
		return the_index_banner;
	}
}
