/*
 * Fragment base that reports MobclickAgent page start and end for getPageName from the resume and
 * pause lifecycle and from visibility hint changes, and debounces clicks into onChildClick as
 * BaseActivity does. onCreate locks the host to portrait and caches it as context and
 * baseActivity.
 */
package me.ele.qichat.app.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.support.util.Logger;

public abstract class BaseFragment extends Fragment {

    public BaseActivity baseActivity;

    /**
     * Returns the cached host, filling it from getActivity on first use; the cast requires the
     * host to be a BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        if(baseActivity==null){
            baseActivity= (BaseActivity) getActivity();
        }
        return baseActivity;
    }

    public abstract String getPageName();

    public void onChildClick(View v) {
    }

    protected long lastClickTime=0;

    // Ignores clicks that come within 300 ms of the previous one.
    public void onClick(View v) {
        if(System.currentTimeMillis()-lastClickTime>300){
            lastClickTime=System.currentTimeMillis();
            onChildClick(v);
        }
    }

    /**
     * Set in onCreate; until then setUserVisibleHint reports no page events.
     */
    private boolean hasCreated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = getActivity();
        baseActivity= (BaseActivity) getActivity();
        hasCreated = true;
    }


    public Context context;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (hasCreated) {
            String pageName = getPageName();
            if (!TextUtils.isEmpty(pageName)) {
                if (isVisibleToUser) {
                    MobclickAgent.onPageStart(pageName); //统计页面
                } else {
                    MobclickAgent.onPageEnd(pageName);
                }
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        String pageName = getPageName();
        // The visibility check makes the lifecycle report only the visible page, matching the same
        // check in onResume so starts and ends pair up.
        if (!TextUtils.isEmpty(pageName) && getUserVisibleHint()) {
            MobclickAgent.onPageEnd(pageName);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName) && getUserVisibleHint()) {
            Logger.i("test1 on 显示" + pageName);
            MobclickAgent.onPageStart(pageName); //统计页面
        }
    }

}
