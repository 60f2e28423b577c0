/*
 * Shows a four-page welcome pager on first launch and then moves on to login. onCreate checks the
 * stored install flag. When the flag is set, it goes straight to autoLogin and never binds the
 * pager views. Otherwise it binds the views and builds the pager. Pager scroll callbacks move the
 * dot indicator, and the last page's skip button calls onClick, which also ends in autoLogin.
 */
package me.ele.qichat.ui.indicator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.support.util.PrefsUtils;

import me.ele.qichat.R;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.base.LoginBaseActivity;

public class IndicatorActivity extends LoginBaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private ViewPager viewPager;

    private IndicatorPagerAdapter pagerAdapter;

    private IndicatorCirclePoint indicatorPoints;

    /**
     * Read by IndicatorPagerAdapter.getCount, so it must match the number of pages the adapter can
     * inflate.
     */
    int pageCount = 4;

    @Override
    public String getPageName() {
        return "欢迎页面";
    }

    private void setupViewPager() {
        if (pageCount > 0) {
            pagerAdapter = new IndicatorPagerAdapter(this);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
            viewPager.setCurrentItem(0);
            indicatorPoints.setCurrentIndex(0);
        }
    }

    private void autoLogin() {
        // The flag is set before the credentials are checked, so later launches skip the welcome
        // pages whichever branch follows.
        PrefsUtils.put(this, "isinstalled2.4.1", true);
        String account = ((String) PrefsUtils.get(context, "QiChat_UserName", "")).trim();
        String pwd = (String) PrefsUtils.get(context, "QiChat_PWD", "");
        // Both saved values must be non-empty; otherwise the user is sent to LoginActivity and
        // this screen closes.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            PrefsUtils.put(context, account, false);
            loginWithCredentials(account, pwd);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tvSkip:
                autoLogin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicator);
        boolean installed = (Boolean) PrefsUtils.get(this, "isinstalled2.4.1", false);
        if (installed) {
            autoLogin();
        } else {
            indicatorPoints = (IndicatorCirclePoint) findViewById(R.id.icPoints);
            viewPager = (ViewPager) findViewById(R.id.vpIndicator);
            setupViewPager();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float offset,
            final int offsetPixel) {
        // Offset runs from 0 to 1 as the pager moves from position toward the next page; the
        // indicator turns it into a dot position.
        indicatorPoints.setAnimateX(position, offset);
    }

    @Override
    public void onPageSelected(final int position) {
    }

}
