package me.ele.qichat.app.work.workbench;

import java.util.List;

import me.ele.qichat.app.App;
import me.ele.net.HttpClient;

import okhttp3.Response;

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
				// Cached before parsing, so a body that fails to parse still replaces the previous
				// copy.
				WorkBenchManager.writeCacheFile(App.context,json_string, "srcollimage");
				List<String> images = tokenCallback.manager
						.parseScrollImages(json_string);
				tokenCallback.callback.onScrollImages(images);
			} else {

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
