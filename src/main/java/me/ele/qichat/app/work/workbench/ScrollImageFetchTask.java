package me.ele.qichat.app.work.workbench;

import java.util.List;

import me.ele.qichat.app.App;
import me.ele.net.HttpClient;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the scroll image JSON and passes the parsed list to the listener on this worker thread.
 * On a failed response or any exception, the srcollimage cache is read instead. The listener can
 * get null when neither that cache nor an asset exists.
 */
class ScrollImageFetchTask implements Runnable {

	final ScrollImageTokenCallback tokenCallback;

	final String url;

	ScrollImageFetchTask(ScrollImageTokenCallback callback, String url) {
		this.tokenCallback = callback;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			HttpClient client = HttpClient.getInstance();
			Response resp = client.get(url, null, null, true);
			if (resp != null && resp.isSuccessful() && resp.body() != null) {
				String json_string = resp.body().string();
				List<String> images = tokenCallback.manager
						.parseScrollImages(json_string);
				// Cached only when it is JSON, so a body that fails to parse leaves the previous
				// copy in place.
				try {
					new JSONObject(json_string);
					WorkBenchManager.writeCacheFile(App.context,json_string, "srcollimage");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tokenCallback.callback.onScrollImages(images);
			} else {
				if (resp != null) {
					resp.close();
				}

				// If not success or error. We also fall back at cache mechanism
				String json_string = WorkBenchManager.readCacheFile(App.context,"srcollimage");
				List<String> images = tokenCallback.manager
						.parseScrollImages(json_string);
				tokenCallback.callback.onScrollImages(images);
			}
		} catch (Exception e) {

			// If not success or error. We also fall back at cache mechanism
			String json_string = WorkBenchManager.readCacheFile(App.context,"srcollimage");
			List<String> images = tokenCallback.manager
					.parseScrollImages(json_string);
			tokenCallback.callback.onScrollImages(images);

			e.printStackTrace();
		}
	}
}
