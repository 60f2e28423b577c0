/*
 * Callback receiving a result list; EmailDao's async queries call it from onPostExecute.
 */
package me.ele.qichat.app.bean.dao;

import java.util.List;

public interface OnPullBeansListener<T> {

	public void onPullBeans(List<T> result);
}
