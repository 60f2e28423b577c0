/*
 * Runs the sign-in screen: it gets a one-shot location fix, reverse-geocodes it into the location
 * field, and posts a sign-in with that fix through a token callback. A 60-second cooldown after
 * signing is kept both in memory (signCooldown plus a ticking countdown on the handler) and in
 * preferences, so it resumes after the screen is recreated. signLocation is shared between
 * locating and signing: startLocating clears it and onLocationChanged sets it. doSignIn refuses to
 * post while it is null. The sign-in count and the count of enabled reminders are shown in two
 * badge views.
 */
package me.ele.qichat.signin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;

import com.support.util.DateUtils;
import com.support.util.NetworkUtils;
import com.support.util.PrefsUtils;
import com.support.util.ToastUtils;

import java.util.Calendar;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.base.BaseActivity;
import me.ele.qichat.app.webbean.Remind;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.core.util.TokenManager;
import me.ele.qichat.core.widgets.TimerView;
import me.ele.qichat.ui.chat.JsonResponseHandler;
import me.ele.qichat.ui.chat.OnErrorListener;
import me.ele.qichat.ui.chat.OnSuccessListener;

public class SignInActivity extends BaseActivity implements AMapLocationListener {

  /**
   * Preference key holding the wall-clock time (ms) when the sign-in cooldown ends.
   */
  private final String prefsKey = "sign_in_time_record";
  /**
   * Delay for the handler message 0 queued by startLocating; it is the overall limit for one
   * locating attempt, longer than the client's 15 s HTTP timeout.
   */
  private final long locationTimeoutMs = 30000L;

  /**
   * Index 0 is a format taking the count as a string, used when signed today; index 1 is used when
   * not signed.
   */
  final String[] dayTimesTexts = new String[]{"签到\n%s次", "今天还\n未签到"};

  private final String refreshText = "[刷新]";

  private ImageView signInView;
  private TextView dateView;
  private TextView weekView;
  private TextView dayTimesNumberView;
  private EditText locationEdit;
  private TimerView timerView;//计时器
  private TextView signHintView;

  int greenColor;
  private SpannableString hintSpan;

  public AMapLocationClient mLocationClient = null;

  public AMapLocationClientOption mLocationOption = null;

  private boolean locating = false;
  /**
   * True from the moment a sign-in is sent until the countdown reaches 0 or the sign-in fails;
   * while true, doSignIn does nothing.
   */
  private boolean signCooldown = false;

  private int reminderCount = 0;

  private int signCount = 0;

  Handler handler = new WeakActivityHandler(this);

  @Override
  public String getPageName() {
    return "签到页面";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_signin);
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stopping the client, destroying it and dropping all handler messages keeps a pending
    // countdown tick or location timeout from running after the screen is gone.
    mLocationClient.stopLocation();
    mLocationClient.onDestroy();
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * 倒计时
   */
  void startCountdown(int seconds) {
    // Removing any pending tick first keeps only one countdown chain alive. Each tick posts seconds -
    // 1 for the next second, so 3 shows 3, 2 and 1, and 0 ends the cooldown.
    if (seconds > 0) {
      handler.removeMessages(1);
      Message message = handler.obtainMessage(1);
      message.arg1 = seconds - 1;
      handler.sendMessageDelayed(message, 1000);
      setSignState(seconds, true, true);
    } else {
      handler.removeMessages(1);
      setSignState(seconds, false, true);
    }
  }

  private void updateCooldownHint(long secondsLeft) {
    // Outside the cooldown the view falls back to its own hint text, so the default prompt lives
    // in the layout.
    signHintView.setText(signCooldown ? secondsLeft + "秒后可再次签到" : signHintView.getHint());
  }

  /**
   * Selected state on the sign-in image reflects the cooldown; updateHint false leaves the hint
   * text as it is, as doSignIn and onSignInFail do.
   */
  void setSignState(long secondsLeft, boolean signing, boolean updateHint) {
    signCooldown = signing;
    signInView.setSelected(signing);
    if (updateHint) {
      updateCooldownHint(secondsLeft);
    }
  }

  @Override
  public void onLocationChanged(AMapLocation location) {
    if (location != null) {
      if (location.getErrorCode() == 0) {
        // Only the coordinates are known here; the remaining fields start as empty strings.
        signLocation = new LocationData(SignInActivity.this, location.getLongitude(),
            location.getLatitude(), "", "", "", "", "");
        GeocodeSearch geocodeSearch = new GeocodeSearch(SignInActivity.this);
        geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
        LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // Reverse-geocodes with a 1 m radius in the "autonavi" coordinate system; the result
        // arrives later on geocodeListener.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1f, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
      } else {
        onLocationRequestFail();
      }
    } else {
      onLocationRequestFail();
    }
    // Runs for a fix and for an error, so the one-shot request is always ended.
    stopLocating();
  }

  public void onLocationRequestFail() {
    closeWaitDialog();
    // The failure text is shown only while an attempt is still marked active, so a later call
    // after success or an earlier failure leaves the field alone.
    if (locating) {
      locating = false;
      setLocationText("定位失败，请刷新重试!", false);
    }
    stopLocating();
  }

  private void setLocationText(String text, boolean success) {
    locationEdit.setSelected(success);
    // Three spaces separate the message from the clickable refresh span appended after it; the
    // movement method is what makes that span respond to taps.
    locationEdit.setText(text + "   ");
    locationEdit.append(hintSpan);
    locationEdit.setMovementMethod(LinkMovementMethod.getInstance());
  }

  public void onLocationRequestSuccess(String address) {
    locating = false;
    closeWaitDialog();
    setLocationText(address.trim(), true);
  }

  private View.OnClickListener headClickListener = new SignInClickListener(this);

  private View.OnTouchListener touchListener = new SignInTouchListener(this);

  JsonResponseHandler signDateRequest = null;
  private OnSuccessListener signDateSuccess = new SignDateSuccessListener(this);
  private OnErrorListener signDateError = new SignDateErrorListener(this);

  JsonResponseHandler signDataRequest = null;
  private OnSuccessListener signDataSuccess = new SignDataSuccessListener(this);
  private OnErrorListener signDataError = new SignDataErrorListener(this);

  private void initViews() {
    setHeadWithImage("签到", R.drawable.icon_calendar);
    findViewById(R.id.iv_headimg).setOnClickListener(headClickListener);
    findViewById(R.id.llImg1).setOnClickListener(headClickListener);
    // Two response handlers: one reads the "signDate" key and the other the "data" key, each next
    // to "code".
    signDateRequest = new JsonResponseHandler(this, signDateSuccess,
        signDateError).addCodeKey("code").addDataKey("signDate");
    signDataRequest = new JsonResponseHandler(this, signDataSuccess,
        signDataError).addCodeKey("code").addDataKey("data");
    dayTimesNumberView = (TextView) findViewById(R.id.tvDayTimesNumber);
    dayTimesView = (TextView) findViewById(R.id.tvDayTimes);
    dateView = (TextView) findViewById(R.id.tvTodayDate);
    weekView = (TextView) findViewById(R.id.tvTodayWeek);
    locationEdit = (EditText) findViewById(R.id.etCurrentLocation);
    timerView = (TimerView) findViewById(R.id.tvTime);
    signHintView = (TextView) findViewById(R.id.tvSignBtnHint);
    greenColor = getResources().getColor(R.color.background_green);
    // Hidden until requestToken's callback has a sign count to show.
    dayTimesView.setVisibility(View.GONE);
    findViewById(R.id.flTimeNumber).setOnClickListener(headClickListener);
    hintSpan = new SpannableString(refreshText);
    hintSpan.setSpan(new ClickableLinkSpan(SignInActivity.this, refreshText), 0, hintSpan.length(),
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    // Transparent highlight keeps the refresh link from showing a tap highlight inside the edit
    // field.
    locationEdit.setHighlightColor(Color.TRANSPARENT);
    setLocationText("正在定位，请稍等...", false);
    signInView = (ImageView) findViewById(R.id.tvSignIn);
    signInView.setOnTouchListener(touchListener);
    // Must follow the view lookups and hintSpan setup, because it starts locating at once and
    // writes to locationEdit; restoreSignTime comes last since it needs signInView and
    // signHintView.
    initLocationClient();
    initDate();
    refreshReminderCount();
    restoreSignTime();
  }

  private void initDate() {
    timerView.startTicker();
    Calendar calendar = Calendar.getInstance();
    int date = calendar.get(Calendar.DATE); //获取日
    int weekDay = calendar.get(Calendar.DAY_OF_WEEK); //获取星期
    dateView.setText("" + date);
    weekView.setText(DateUtils.getWeekName(weekDay));
    requestToken();
  }

  private void refreshReminderCount() {
    List<Remind> reminds = ConfigStore.getReminds(SignInActivity.this);
    reminderCount = 0;
    if (null != reminds) {
      for (Remind remind : reminds) {
        if (remind.isEnable()) {
          reminderCount++;
        }
      }
    }
    // Hidden at zero; above 99 the badge shows "..." instead, so 120 enabled reminders display as
    // "...".
    dayTimesNumberView.setVisibility(reminderCount > 0 ? View.VISIBLE : View.GONE);
    dayTimesNumberView.setText(
        reminderCount > 99 ? "..."
            : reminderCount + "");
  }

  TextView dayTimesView;

  void updateSignCount(boolean signedToday, int count) {
    // Selected means not yet signed today.
    dayTimesView.setSelected(!signedToday);
    String text = signedToday ? String.format(dayTimesTexts[0], count + "") : dayTimesTexts[1];
    dayTimesView.setText(text);
    signCount = count;
  }

  private void requestToken() {
    dayTimesView.setVisibility(View.GONE);
    TokenManager tokenManager = TokenManager.getInstance();
    tokenManager.getToken(new TodaySignLogsCallback(this));
  }

  private boolean checkLocation() {
    boolean hasLocation = signLocation != null;
    if (!hasLocation) {
      ToastUtils.showToast(context, "请先定位！", Toast.LENGTH_LONG);
    }
    return hasLocation;
  }

  private boolean checkNetwork() {
    boolean isConnected = NetworkUtils.isConnected(context);
    if (!isConnected) {
      tos("当前网络未连接，请检查网络");
    }
    return isConnected;
  }

  private boolean isSignCooldown() {
    return signCooldown;
  }

  LocationData signLocation;

  /**
   * 发起签到动作
   */
  void doSignIn() {
    // Checks run in order and stop at the first false, so only the first failing one shows a
    // message; a cooldown gives no message.
    if (checkNetwork() && checkLocation() && !isSignCooldown()) {
      // The cooldown flag is set before the request goes out, so a second tap while it is pending
      // is ignored.
      setSignState(0, true, false);
      showWaitDialog(true);
      // Captures the current fix so the callback keeps it even if startLocating clears
      // signLocation meanwhile.
      LocationData location = signLocation;
      TokenManager.getInstance().getToken(new SignInPostCallback(this, location));
    }
  }

  final void saveSignTime() {
    // Stores the end of a 60-second cooldown rather than the sign-in time itself.
    PrefsUtils.put(this, prefsKey, System.currentTimeMillis() + 60000);
  }

  /**
   * 恢复签到状态
   */

  private void restoreSignTime() {
    long cooldownEnd = (long) PrefsUtils.get(this, prefsKey, 0L);
    long now = System.currentTimeMillis();
    // Whole seconds left, rounded down: an end 45,800 ms ahead gives 45, so the countdown restarts
    // at 45.
    long secondsLeft = (cooldownEnd - now) / 1000;
    // Restarts only with 1 to 59 seconds left; an expired or never-set time (default 0) does
    // nothing.
    if (cooldownEnd > now && secondsLeft > 0 && secondsLeft < 60) {
      startCountdown((int) secondsLeft);
    }
  }

  final void onSignInFail() {
    ToastUtils.showToast(this, R.drawable.icon_signin_fail, Toast.LENGTH_LONG);
    closeWaitDialog();
    setSignState(0, false, false);
  }

  final void incrementSignCount() {
    signCount = signCount + 1;
    updateSignCount(true, signCount);
  }

  final void markSigned() {
    dayTimesView.setVisibility(View.GONE);
    dayTimesView.setSelected(true);
  }

  final void startLocating() {
    // The flag keeps calls from onRestart or the refresh link from starting a second attempt while
    // one is running.
    if (!locating) {
      locating = true;
      setLocationText("正在定位，请稍等...", false);
      // Clearing the old fix makes doSignIn refuse to sign until a new location arrives.
      signLocation = null;
      showWaitDialog(true);
      // Only one timeout is ever pending; a restart replaces the earlier one.
      handler.removeMessages(0);
      handler.sendEmptyMessageDelayed(0, locationTimeoutMs);
      mLocationClient.startLocation();
    }
  }

  private void initLocationClient() {
    mLocationClient = new AMapLocationClient(getApplicationContext());
    mLocationClient.setLocationListener(this);
    mLocationOption = new AMapLocationClientOption();
    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    mLocationOption.setHttpTimeOut(15000);
    mLocationOption.setNeedAddress(true);
    // One fix per startLocation call; onLocationChanged then stops the client.
    mLocationOption.setOnceLocation(true);
    mLocationOption.setWifiActiveScan(true);
    // Mock locations are turned off.
    mLocationOption.setMockEnable(false);
    mLocationOption.setInterval(2000);
    mLocationClient.setLocationOption(mLocationOption);
    startLocating();
  }

  private void stopLocating() {
    mLocationClient.stopLocation();
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // Each return to the screen fetches a new fix.
    startLocating();
  }

  private GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeResultListener(this);

  @Override
  protected void onResume() {
    super.onResume();
    // Reminders may have changed on the reminder list screen, so the badge is recounted on each
    // resume.
    refreshReminderCount();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
}
