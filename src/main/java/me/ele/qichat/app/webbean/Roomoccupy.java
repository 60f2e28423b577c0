/*
 * Holds one room-occupancy record whose public fields match JSON keys for Gson; getList parses a
 * JSON array through a TypeToken so its elements come back typed as Roomoccupy.
 */
package me.ele.qichat.app.webbean;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.List;

public class Roomoccupy {
	public String book_date_time;
	public int id;
	public String meeting_title;
	public int capacity;
	public int  room_id;
	public String book_person_name;
	public String person_number;

	
	public static Roomoccupy getBean(String json) {
		// Builds a new Gson per call and returns the result unchecked.
		Gson gson = new Gson();
		return gson.fromJson(json, Roomoccupy.class);
	}
	
	public static List<Roomoccupy> getList(String json){
		Gson gson = new Gson();
		return gson.fromJson(json,
			    new TypeToken<List<Roomoccupy>>(){}.getType());
	}
}
