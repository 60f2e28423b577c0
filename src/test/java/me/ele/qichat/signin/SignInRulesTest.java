/*
 * Checks the cases where the sign-in screen refuses a sign-in: no location fix, no network, a
 * rejected token, and a sign-in pressed during the cooldown. Each test logs in, sets up location
 * through the shadow LocationManager, opens SignInActivity and then polls with waitFor, because
 * address lookup and requests answer on background threads. Sign-ins are counted in the backend
 * store through signsOf.
 */
package me.ele.qichat.signin;

import static me.ele.qichat.signin.SignTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.signin.activity.SignInActivity;

/** The sign-in screen's refusals: no fix, no network, a refused request, the cooldown across visits. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    @Test
    public void withoutAFixNothingIsSentAndRefreshLocatesAgain() {
        login("zhaolei");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, no fix can arrive and the screen shows its failure text.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SignInActivity a = openSignIn();
        waitFor("the failure", () -> text(a, R.id.etCurrentLocation).startsWith("定位失败，请刷新重试!"));
        press(a);
        // The toast comes from the screen before any request, so no sign-in is recorded.
        assertEquals("请先定位！", ShadowToast.getTextOfLatestToast());

        placeDevice(39.90370, 116.39770);
        EditText place = a.findViewById(R.id.etCurrentLocation);
        ((Spanned) place.getText()).getSpans(0, place.length(), ClickableSpan.class)[0].onClick(place);
        waitFor("the address", () -> text(a, R.id.etCurrentLocation).startsWith("北京市东城区东长安街1号天安门广场"));
        press(a);
        waitFor("the sign-in", () -> signsOf(idOf("zhaolei")).size() == 1);
        // The province is taken from the resolved address of the new fix.
        assertEquals("北京市", signsOf(idOf("zhaolei")).get(0).get("province").getAsString());
    }

    @Test
    public void offlineOrRefusedLeavesNoCooldownAndTheCooldownOutlivesTheScreen() {
        login("chenjing");
        String me = idOf("chenjing");
        placeDevice(30.27330, 120.16580);
        // The controller is kept so the screen can be destroyed later to show that the cooldown
        // outlives it.
        ActivityController<SignInActivity> ctl = Robolectric.buildActivity(SignInActivity.class).setup();
        SignInActivity a = ctl.get();
        waitFor("the address", () -> text(a, R.id.etCurrentLocation).startsWith("浙江省杭州市"));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline press.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is how the screen sees being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        press(a);
        assertEquals("当前网络未连接，请检查网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Once its saved token is dropped, the backend rejects the next request.
        Stands.backend.store().dropTokens(me);     // the server no longer knows the saved token
        press(a);
        // A picture toast, told apart from a text toast by its ImageView, marks the rejection.
        waitFor("the refusal", () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof ImageView);
        assertEquals(R.drawable.icon_signin_fail, toastIcon());
        // tvSignIn stays unselected, so no cooldown started after the rejection.
        assertFalse(a.findViewById(R.id.tvSignIn).isSelected());   // no cooldown after a refusal
        assertEquals(0, signsOf(me).size());

        // Logging in again stores a fresh token the backend accepts.
        login("chenjing");
        press(a);
        waitFor("the sign-in", () -> signsOf(me).size() == 1);
        waitFor("the cooldown", () -> text(a, R.id.tvSignBtnHint).endsWith("秒后可再次签到"));
        ctl.pause().stop().destroy();
        SignInActivity again = openSignIn();
        // A newly opened screen shows the countdown at once, so the cooldown is kept outside the
        // destroyed activity.
        assertTrue(text(again, R.id.tvSignBtnHint), text(again, R.id.tvSignBtnHint).matches("\\d+秒后可再次签到"));
        waitFor("the address", () -> text(again, R.id.etCurrentLocation).startsWith("浙江省杭州市"));
        press(again);
        // settle waits about 500 ms so that a wrongly sent request would have time to reach the
        // backend.
        settle();
        assertEquals(1, signsOf(me).size());
    }
}
