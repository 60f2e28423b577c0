/*
 * Once a token arrives, builds the scroll-image URL with the token as a query parameter and runs
 * the fetch on the manager's thread pool; the fetch task reads manager and callback from this
 * object.
 */
package me.ele.qichat.app.work.workbench;

import me.ele.qichat.app.work.workbench2.ScrollImagesListener;
import me.ele.qichat.config.ServerUrls;
import me.ele.qichat.core.util.TokenCallback;

class ScrollImageTokenCallback extends TokenCallback {

	final WorkBenchManager manager;

	final ScrollImagesListener callback;

	ScrollImageTokenCallback(WorkBenchManager manager,
			ScrollImagesListener callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String token) {

		String url = ServerUrls.getScrollImage() + "?token=" + token;

		manager.executor.execute(new ScrollImageFetchTask(this, url));
	}

	@Override
	public void onError() {

	}

}
