/*
 * Click handler for a CustomException's view. It acts only on a click on the exceptionLayout view
 * with a reloadListener set, and calls loading() before reLoad().
 */
package com.support.widget;

import android.view.View;
import com.support.IdResources;

/**
 * 重试的监听事件
 */
class RetryClickListener implements View.OnClickListener{
	
	final CustomException exception;
	
	RetryClickListener(CustomException exception){
		this.exception = exception;
	}
	
	@Override
	public void onClick(View v) {
		//点击之后重新加载
		if(v.getId()==IdResources.exceptionLayout && exception.reloadListener!=null){
			exception.loading();//点击之后显示加载视图
			exception.reloadListener.reLoad();
		}
	}

}
