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
			Response response = client.get(url, null, null, true);
			if (response != null && response.isSuccessful() && response.body() != null) {
				String json = response.body().string();
				List<String> images = tokenCallback.manager
						.parseScrollImages(json);
				// Cached only when it is JSON, so a body that fails to parse leaves the previous
				// copy in place.
				try {
					new JSONObject(json);
					WorkBenchManager.writeCacheFile(App.context,json, "srcollimage");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tokenCallback.callback.onScrollImages(images);
			} else {
				if (response != null) {
					response.close();
				}

				// If not success or error. We also fall back at cache mechanism
				String json = WorkBenchManager.readCacheFile(App.context,"srcollimage");
				List<String> images = tokenCallback.manager
						.parseScrollImages(json);
				tokenCallback.callback.onScrollImages(images);
			}
		} catch (Exception e) {

			// If not success or error. We also fall back at cache mechanism
			String json = WorkBenchManager.readCacheFile(App.context,"srcollimage");
			List<String> images = tokenCallback.manager
					.parseScrollImages(json);
			tokenCallback.callback.onScrollImages(images);

			e.printStackTrace();
		}
	}
}
