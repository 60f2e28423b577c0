/*
 * Holds one meeting-room booking record whose public field names match JSON keys, so Gson fills
 * them by reflection; getBean parses one object and getList parses a JSON array.
 */
package me.ele.qichat.app.webbean;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.List;

public class MeetingItem {
	
	public String meeting_title;
	public int room_id;
	public String building;
	public String floor;
	public String room_name;
	public String city_name;
	public String person_number;
	public String meeting_host;
	public String book_date;
	public String status_desc;
	public String city;
	public int id;
	public String is_projector;
	public String is_whiteboard;
	public String room_keep_person;
	public int capacity;
	public String status;
	public String contact_phone;
	public String book_person;
	public String time_to;
	public String time_from;

	
	/**
	 * Builds a new Gson on every call and returns the fromJson result without checking it.
	 */
	public static MeetingItem getBean(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, MeetingItem.class);
	}
	
	/**
	 * The anonymous TypeToken subclass keeps the List<MeetingItem> element type at runtime, so
	 * array entries come back as MeetingItem objects.
	 */
	public static List<MeetingItem> getList(String json){
		Gson gson = new Gson();
		return gson.fromJson(json,
			    new TypeToken<List<MeetingItem>>(){}.getType());
	}
}
