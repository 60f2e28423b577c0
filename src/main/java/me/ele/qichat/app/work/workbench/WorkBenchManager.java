/*
 * Supplies the workbench grid data and the scroll images, reading files in the app's files
 * directory first and bundled assets as a fallback. WorkCacheTask loads workbench data on a pool
 * thread through getCache and parseCache. Each JSON tag is matched to a template in the static
 * maps table to pick its drawable and activity, and each list is padded to a multiple of four.
 * Scroll images first need a token; ScrollImageFetchTask then fetches them and uses
 * parseScrollImages and the static cache helpers here.
 */
package me.ele.qichat.app.work.workbench;

import android.content.Context;
import android.text.TextUtils;

import com.support.util.FileUtils;
import com.support.util.PrefsUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.view.MoreConfigActivity;
import me.ele.qichat.app.work.workbench2.ScrollImagesListener;
import me.ele.qichat.app.work.workbench2.WorkDataListener;
import me.ele.qichat.core.api.ChatApi2;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.signin.activity.SignInActivity;
import me.ele.qichat.ui.browser.WebBrowserActivity;
import me.ele.qichat.ui.channel.ChannelMainListActivity;
import me.ele.qichat.ui.examine.ExamineActivity;
import me.ele.qichat.ui.mail.MailListActivity;
import me.ele.qichat.ui.meeting.OrderActivity;
import me.ele.qichat.ui.notice.NoticeListActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkBenchManager implements WorkDataSource {


	/**
	 * Marks the padding entries that generateNewDataByOriginal appends.
	 */
	public static String FILL_TAG = "NO";

	/**
	 * JSON keys read from each item object by parseItems.
	 */
	public final static String TAG = "tag";

	public final static String ICON = "icon";

	public final static String ID = "id";

	public final static String NAME = "displayName";

	public final static String URI = "uri";

	public final static String NAVBAR = "navbar";

	public final static String MODULE = "module";

	public final static String DELETABLE = "deletable";

	public final static String NEWSTATUS = "newStatus";

	public final static String TSS_MODULE = "tss";

	/**
	 * Indexed by position in the static block below; APPROVE_H5 reuses index 1 and no template
	 * uses index 7.
	 */
	private static int[] iconResIds = new int[] { R.drawable.sign_in,
			R.drawable.mobile_approve, R.drawable.meet_book,
			R.drawable.mailbox, R.drawable.channel,
			R.drawable.notification_center, R.drawable.app_center,
			R.drawable.network_disk, R.drawable.work_item_default };

	/**
	 * Tags that key the templates in maps; MORE is also the key of the second list, both in the
	 * data object and in the result map.
	 */
	public final static String SIGN = "sign";

	public final static String APPROVE = "approve";

	public final static String MEETING = "meeting";

	public final static String MAILBOX = "mailbox";

	public final static String CHANNEL = "channel";

	public final static String NOTICE = "notice";

	public final static String APPCENTER = "appcenter";

	public final static String YUNDISK = "yundisk";

	public final static String APPROVE_H5 = "approve_h5";

	public final static String MORE = "more";

	public final static String MORE_CONFIG = "more";

	/**
	 * Tag of the settings entry that parseCache appends to the workbench list; maps has no
	 * template for it.
	 */
	public static String MORE_TAG = "more_setting";

	public final static String DIDI = "didi";

	/**
	 * Templates keyed by JSON tag. parseItems keeps only entries whose tag is a key here, so a tag
	 * without a template, such as YUNDISK, is dropped. The DIDI template has no class and
	 * resourceId -1.
	 */
	public static HashMap<String, WorkItem> maps = new HashMap<String, WorkItem>();

	static {
		maps.put(SIGN, new WorkItem(iconResIds[0], SignInActivity.class));
		maps.put(APPROVE, new WorkItem(iconResIds[1], ExamineActivity.class));
		maps.put(MEETING, new WorkItem(iconResIds[2], OrderActivity.class));
		maps.put(MAILBOX, new WorkItem(iconResIds[3], MailListActivity.class));
		maps.put(CHANNEL, new WorkItem(iconResIds[4], ChannelMainListActivity.class));
		maps.put(NOTICE, new WorkItem(iconResIds[5], NoticeListActivity.class));
		maps.put(APPCENTER, new WorkItem(iconResIds[6],
				WebBrowserActivity.class));
		maps.put(APPROVE_H5, new WorkItem(iconResIds[1],
				WebBrowserActivity.class));
		maps.put(MORE, new WorkItem(iconResIds[8], WebBrowserActivity.class));
		maps.put(DIDI, new WorkItem());
	}


	/**
	 * Returns the text of the file in the files directory. If that file is missing, empty or reads
	 * as empty, it returns the asset of the same name. Returns null when context is null or either
	 * read throws.
	 */
	static String readCacheFile(Context context, String fileName) {

		String cacheString = null;
		try {
			File file = null;
			if (context != null) {
				// A missing file has length 0, so it takes the same asset path as an empty one.
				file = new File(context.getFilesDir().getPath().toString()+ File.separator + fileName);
			} else {
				return null;
			}
			/**
			 * 优先从缓存读取数据
			 */
			if (file != null && file.length() > 0) {
				cacheString = FileUtils.readTextFile(file);
			}
			/**
			 * 如果没有缓存，尝试从asset中读取
			 */
			if (cacheString == null || "".equals(cacheString)) {
				cacheString = FileUtils.readTextInputStream(context.getResources()
						.getAssets().open(fileName));
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cacheString;
	}


	/**
	 * Cached pool shared by WorkCacheTask and ScrollImageFetchTask; it creates threads on demand.
	 */
	ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Serves as both the preferences key for the server hash and the cache file name that getCache
	 * reads and removeWorkBenchData deletes.
	 */
	public static String WORK_BENCH_KEY = "work_bench";

	/**
	 * Key of the workbench list, both in the JSON data object and in the returned map.
	 */
	public static String WORK_BENCH = "work";

	/**
	 * Returns null for null or empty input. Otherwise it returns a list, which keeps whatever URLs
	 * were added before any parse error. Each array element is turned into a URL by
	 * ChatApi2.getImageUrl. After a successful parse, the raw JSON is also written to the
	 * srcollpic file.
	 */
	final List<String> parseScrollImages(String jsonData) {
		List<String> imageUrls = null;
		if (!TextUtils.isEmpty(jsonData)) {
			imageUrls = new ArrayList<String>();
			try {
				JSONObject data = new JSONObject(jsonData);
				JSONArray jsonArray = data.optJSONArray("data");
				if (jsonArray != null) {
					int length = jsonArray.length();
					for (int i = 0; i < length; i++) {
						imageUrls.add(ChatApi2.getImageUrl(jsonArray.optString(i)));
					}
				}
				writeCacheFile(App.context, jsonData, "srcollpic");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return imageUrls;
	}

	/**
	 * Returns null when the code is 304 or 403, or when any exception is thrown.
	 */
	private HashMap<String, List<WorkItem>> parseCache(String data) {

		JSONObject json = null;
		JSONObject dataJson = null;
		HashMap<String, List<WorkItem>> workMap = null;
		try {
			json = new JSONObject(data);
			String hash=json.optString("hash");
			// The hash is stored before the code is checked, so a 304 reply still updates it.
			if(!"".equals(hash)&&hash!=null){
				PrefsUtils.put(App.context, WORK_BENCH_KEY, hash);
			}
			// optInt gives 0 when code is missing, so such a body is parsed normally.
			int status=json.optInt("code");
			if(status!=304&&status!=403){
				workMap = new HashMap<String, List<WorkItem>>();
				// A missing data object makes parseItems throw, and the catch below turns that
				// into a null result.
				dataJson = json.optJSONObject("data");

				//工作台 部分
				List<WorkItem> originalItems = parseItems(dataJson, WORK_BENCH);

				// The settings entry is appended before padding, so it is the last real item. For
				// example, 6 parsed items plus this one make 7, and 1 filler brings the list to 8.
				WorkItem item=new WorkItem();
				item.setUniqueTag(MORE_TAG);
				item.setCls(MoreConfigActivity.class);
				originalItems.add(item);
			    originalItems = WorkBenchManager.generateNewDataByOriginal(originalItems);
				workMap.put(WORK_BENCH, originalItems);

				// The more list gets padding only, with no settings entry.
				List<WorkItem> moreItems = parseItems(dataJson, MORE);
                moreItems = WorkBenchManager.generateNewDataByOriginal(moreItems);
				workMap.put(MORE, moreItems);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			workMap = null;
		} catch (Exception e) {
			e.printStackTrace();
			workMap = null;
		}
		return workMap;
	}

	/**
	 * Builds items in array order and skips elements whose tag has no template in maps. Drawable
	 * and class come from the template and the rest from the JSON. Each flag is true only when its
	 * field equals 1, and missing fields give empty strings or 0.
	 */
	private List<WorkItem> parseItems(JSONObject jsonData, String key) {
		JSONArray itemArray = jsonData.optJSONArray(key);
		List<WorkItem> items = new ArrayList<WorkItem>();
		if (itemArray != null) {
			int length = itemArray.length();
			for (int i = 0; i < length; i++) {
				WorkItem item = new WorkItem();
				JSONObject json = itemArray.optJSONObject(i);
				String tag = json.optString("tag");
				if (maps.get(tag) != null) {
					item.setUniqueTag(tag);
					item.setResourceId(maps.get(tag).getResourceId());
					item.setCls(maps.get(tag).getCls());
					item.setName(json.optString(NAME));
					item.setId(json.optInt(ID));
					item.setIconUrl(json.optString(ICON));
					item.setUri(json.optString(URI));
					item.setNavBar(json.optInt(NAVBAR) == 1 ? true : false);
					item.setModule(json.optString(MODULE));
					item.setDeletable(json.optInt(DELETABLE) == 1 ? true
							: false);
					item.setNew(json.optInt(NEWSTATUS) == 1 ? true : false);
					items.add(item);
				}
			}
		}
		return items;
	}


	@Override
	public HashMap<String,List<WorkItem>> getCache(){
        // readCacheFile tries the work_bench file, then an asset with that name. Only if both give
        // null is work.json read from assets.
        String workbenchString = readCacheFile(App.context,WORK_BENCH_KEY); //从本地读
        if(workbenchString==null){
            workbenchString = readAssetFile("work.json");// 从assest读
        }
		return parseCache(workbenchString);
	}

	@Override
	public void setScrollImages(ScrollImagesListener listener) {
		// A null listener does nothing; otherwise onScrollImages is called later on a pool thread.
		if (listener != null) {
			TokenManager.getInstance().getToken(
					new ScrollImageTokenCallback(this, listener));
		}
	}

	@Override
	public void setWorkListener(WorkDataListener listener) {
		// A null listener does nothing; otherwise parsing runs on the pool, so onWork is called
		// off the caller's thread.
		if (listener != null) {
			executor.execute(new WorkCacheTask(this,listener));
		}
	}

	/**
	 * 获取整齐排列的items
     */
	public static List<WorkItem> generateNewDataByOriginal(List<WorkItem> data){
        // Pads the list in place and returns the same list. For example, 10 items leave remainder
        // 2, so 2 filler items bring it to 12. Null or empty lists come back unchanged.
        if(data!=null&&data.size()>0){
            int remainder=(data.size())%4;
            if(remainder>0){
                int fill=4-remainder;
                for(int i=0;i<fill;i++){
                    WorkItem item=new WorkItem();
                    item.setUniqueTag(FILL_TAG);
                    item.setCls(null);
                    item.setName("");
                    item.setIconUrl("");
                    item.setUri("");
                    data.add(item);
                }
            }
        }
        return data;
    }

	/**
	 * Clears the stored hash and deletes the cached workbench file, so the next getCache falls
	 * back to assets. Does nothing when context is null.
	 */
	public static void removeWorkBenchData(Context context){
		try{
			if(context!=null){
				PrefsUtils.put(App.context, WORK_BENCH_KEY, "");
				File file = new File(context.getFilesDir().getPath().toString()+ File.separator + WORK_BENCH_KEY);
				if (file.exists()) {
					file.delete();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Concatenates lines with their line breaks removed; returns null if the asset cannot be
     * opened or read.
     */
    private String readAssetFile(String fileName){
        InputStreamReader streamReader = null;
        BufferedReader bufferedReader = null;
        String content = "";
        try{
            streamReader = new InputStreamReader(App.context.getAssets().open(fileName));
            bufferedReader = new BufferedReader(streamReader);
            String line = null;
            while((line=bufferedReader.readLine())!=null){
                content+=line;
            }
            return content;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(streamReader!=null){
                try{
                    streamReader.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Creates the file if it is missing, then writes only non-empty content, so null or empty
     * content leaves an existing file as it was. Does nothing when context is null.
     */
    static void  writeCacheFile(Context context, String content, String fileName){
        try {
            File file=null;
            if(context!=null){
                file=new File(context.getFilesDir().getPath().toString()+ File.separator + fileName);
            }else{
                return;
            }

            if(!file.exists()){
                file.createNewFile();
            }
            if(!TextUtils.isEmpty(content)){
                FileUtils.writeTextFile(file, content);
            }
        } catch (IOException e) {
           e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
