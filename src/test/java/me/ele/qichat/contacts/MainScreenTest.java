package me.ele.qichat.contacts;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.ele.qichat.app.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void opensOnTabs() {
        MainActivity main = Ui.main("lina");
        System.out.println(Ui.texts(main.getWindow().getDecorView()));
    }
}
