/*
 * Opens the DIOpenSDK ride page. initial() creates the single instance and registers the app with
 * the SDK only on its first call, so callers should get the instance through initial() before
 * calling showPage. The long showPage overload gathers origin, destination, business type, phone
 * and coordinate type into a map keyed by the KEY_ constants. The short overload forwards a
 * caller-built map unchanged.
 */
package me.ele.qichat.taxi;

import android.content.Context;

import com.sdu.didi.openapi.DIOpenSDK;

import java.util.HashMap;

import me.ele.qichat.app.App;

public class TaxiLauncher {

	private static TaxiLauncher instance;
	
	// 从哪里来的信息
	public static String KEY_fromlat = "fromlat";
	public static String KEY_fromlng = "fromlng";
	public static String KEY_fromaddr = "fromaddr";
	public static String KEY_fromname = "fromname";
	
	// 到哪里去的信息
	public static String KEY_tolat = "tolat";
	public static String KEY_tolng = "tolng";
	public static String KEY_toaddr = "toaddr";
	public static String KEY_toname = "toname";
	
	// 业务类型,普通、专车、快车、代驾
	public static String KEY_biz = "biz";
	// 手机号码
	public static String KEY_phone = "phone";
	// 所输入的经纬度坐标的类型，MapType_wgs/MapType_baidu/MapType_Tengxu_Gaode
	public static String KEY_maptype = "maptype";
	
	// Biz: 普通出租车
	public static String Biz_Taxi = "1";
	// Biz: 专车
	public static String Biz_Special_car = "2";
	// Biz: 快车
	public static String Biz_Fast_car = "3";
	// Biz: 代驾
	public static String Biz_Replace = "4";
	
	// 地图类型：wgs坐标(最常见的gps经纬度坐标)
	public static String MapType_wgs = "wgs";
	// 地图类型：百度地图
	public static String MapType_baidu = "baidu";
	// 地图类型：腾讯搜搜地图、高德地图
	public static String MapType_Tengxu_Gaode = "soso";
	
	/**
	 * synchronized, so concurrent first calls create one instance and register with the SDK once.
	 */
	public static synchronized TaxiLauncher initial() {
		if(instance==null){
			instance = new TaxiLauncher();
			DIOpenSDK.registerApp(App.context, "YOUR_DIDI_APP_ID", "YOUR_DIDI_APP_SECRET");
		}
		return instance;
	}
	
	/**
	 * Each argument is added only when it is non-null and non-empty, so omitted values are left
	 * out of the map rather than sent as empty strings. biz takes a Biz_ value and maptype takes a
	 * MapType_ value; for example, Biz_Fast_car puts "3" under "biz".
	 */
	public void showPage(Context context, String fromlat, String fromlng,
			String fromaddr, String fromname, String tolat, String tolng,
			String toaddr, String toname, String biz, String phone,
			String maptype) {

		HashMap<String, String> params = new HashMap<String, String>();

		if (fromlat != null && !"".equals(fromlat))
			params.put(KEY_fromlat, fromlat);

		if (fromlng != null && !"".equals(fromlng))
			params.put(KEY_fromlng, fromlng);

		if (fromaddr != null && !"".equals(fromaddr))
			params.put(KEY_fromaddr, fromaddr);

		if (fromname != null && !"".equals(fromname))
			params.put(KEY_fromname, fromname);

		if (tolat != null && !"".equals(tolat))
			params.put(KEY_tolat, tolat);

		if (tolng != null && !"".equals(tolng))
			params.put(KEY_tolng, tolng);

		if (toaddr != null && !"".equals(toaddr))
			params.put(KEY_toaddr, toaddr);

		if (toname != null && !"".equals(toname))
			params.put(KEY_toname, toname);

		if (biz != null && !"".equals(biz))
			params.put(KEY_biz, biz);

		if (phone != null && !"".equals(phone))
			params.put(KEY_phone, phone);

		if (maptype != null && !"".equals(maptype))
			params.put(KEY_maptype, maptype);
		
		DIOpenSDK.showDDPage(context, params);
	}
	
	/**
	 * The map is passed to showDDPage as given, with no filtering of null or empty values.
	 */
	public void showPage(Context context, HashMap<String, String> params) {
		DIOpenSDK.showDDPage(context, params);
	}
	
}
