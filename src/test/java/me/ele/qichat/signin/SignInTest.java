/*
 * Signs in once at a placed location, then checks the screen's daily count, the record kept by the
 * backend (address, latitude, type), the success toast icon and the 60 s countdown. A second press
 * inside that countdown must send no request.
 */
package me.ele.qichat.signin;

import static me.ele.qichat.signin.SignTests.*;
import static org.junit.Assert.assertEquals;


import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.R;
import me.ele.qichat.signin.activity.SignInActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void signInShowsPlaceCountsAndKeepsTheCooldown() {
        login("wangfang");
        String me = idOf("wangfang");
        placeDevice(31.23260, 121.38700);
        SignInActivity a = openSignIn();
        waitFor("the address", () -> text(a, R.id.etCurrentLocation).startsWith("上海市普陀区金沙江路1518弄近铁城市广场"));
        waitFor("today's count", () -> text(a, R.id.tvDayTimes).equals("今天还\n未签到"));

        press(a);
        waitFor("the sign-in", () -> text(a, R.id.tvDayTimes).equals("签到\n1次"));
        JsonObject sign = signsOf(me).get(0);
        assertEquals("上海市普陀区金沙江路1518弄近铁城市广场", sign.get("address").getAsString());
        // "lan" holds the latitude as a string, matching the 31.2326 the device was placed at.
        assertEquals(31.2326, Double.parseDouble(sign.get("lan").getAsString()), 1e-6);
        assertEquals("0", sign.get("type").getAsString());
        assertEquals(R.drawable.icon_signin_success, toastIcon());
        assertEquals("60秒后可再次签到", text(a, R.id.tvSignBtnHint));

        press(a);   // inside the 60 s cooldown: refused without a request
        // settle gives a wrongly sent second request time to show up before the count is checked.
        settle();
        assertEquals(1, signsOf(me).size());
        assertEquals("签到\n1次", text(a, R.id.tvDayTimes));
    }
}
