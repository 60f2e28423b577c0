/*
 * Robolectric tests of the contacts area after login: recent contacts, the organisation tree, a
 * colleague's card with call, chat and mail, the picker for one-to-one and group chats, release of
 * a closed picker, sync failure and retry, a partial re-sync, and the rider's chat limit. Two
 * tests change backend store state (its clock, a user's managerMode) and restore it in finally
 * blocks. The helpers at the end open the picker from the messages tab and the organisation tree
 * from the contacts tab.
 */
package me.ele.qichat.contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.core.db.PhoneContactDatabase;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.core.sync.ContactRepository;
import me.ele.qichat.core.sync.WhiteListManager;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.ui.contacts.ContactInfoActivity;
import me.ele.qichat.ui.contacts.ContactsActivity;
import me.ele.qichat.ui.mail.WriteMailActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /** After login the sync fills the contacts tab (recent contacts open a chat); the organisation opens department by department. */
    @Test
    public void syncThenRecentContactsAndOrgTree() {
        MainActivity main = Ui.mainSynced("lina");
        Ui.tapText(main, "通讯录");
        Ui.waitFor("recent contacts", () -> Ui.shows(main, "王芳") && Ui.shows(main, "Android工程师"));
        Ui.tapText(main, "王芳");
        // A recent contact starts a chat whose chatId is that contact's user id, 1003.
        assertEquals("1003", shadowOf(main).getNextStartedActivity().getStringExtra("chatId"));
        ListView tree = orgTree(main).findViewById(R.id.treeview);
        // the user's own company opens by itself on its departments
        Ui.tapRow(tree, "研发部");
        Ui.waitFor("its people and sub-departments", () -> Ui.rowOf(tree, "李娜") >= 0 && Ui.rowOf(tree, "移动开发组") >= 0);
        // A person row lists the name first and then the title.
        assertEquals(Arrays.asList("李娜", "研发经理"), Ui.rows(tree).get(Ui.rowOf(tree, "李娜")));
        Ui.tapRow(tree, "移动开发组");
        Ui.waitFor("sub-department's people", () -> Ui.rowOf(tree, "刘洋") >= 0 && Ui.rowOf(tree, "王芳") >= 0);
        // A person from another department must not appear inside this branch.
        assertEquals(-1, Ui.rowOf(tree, "陈静"));
        Ui.tapRow(tree, "研发部");
        // Tapping the open department again folds it, which hides its own people and also those of
        // its sub-department.
        Ui.waitFor("folded", () -> Ui.rowOf(tree, "刘洋") < 0 && Ui.rowOf(tree, "李娜") < 0);
    }

    /** The card of a colleague: call, chat and mail; a hidden mobile offers no call. */
    @Test
    public void contactCard() {
        MainActivity main = Ui.mainSynced("wangfang");
        ContactsActivity org = orgTree(main);
        ListView tree = org.findViewById(R.id.treeview);
        Ui.tapRow(tree, "研发部");
        Ui.tapRow(tree, "李娜");
        ContactInfoActivity card = Ui.next(org, ContactInfoActivity.class);
        // The card is used only once its title, mobile and employee number have loaded.
        Ui.waitFor("card", () -> Ui.shows(card, "研发经理") && Ui.shows(card, "13800000002") && Ui.shows(card, "E1002"));
        assertTrue(Ui.shows(card, "lina@qichat.test"));
        assertTrue(Ui.shows(card, "张伟")); // superior

        Ui.click(card.findViewById(R.id.ll_info_phone));
        // The phone row asks first; only the positive button starts ACTION_CALL with a tel: URI of
        // the mobile shown.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        Ui.click(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        Ui.click(card.findViewById(R.id.ll_chat));
        Intent chat = shadowOf(card).getNextStartedActivity();
        assertEquals(ChatActivityNew.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries both the user id and the display name.
        assertEquals("1002", chat.getStringExtra("chatId"));
        assertEquals("李娜", chat.getStringExtra("chatCNName"));

        Ui.click(card.findViewById(R.id.tv_email)); // no mail account yet
        assertEquals("请先设置邮箱帐号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(card).getNextStartedActivity());
        // A mail account is saved through ConfigStore; after that, the mail field opens the
        // compose screen addressed to the card's email.
        ConfigStore.setMailAccounts(card, new ArrayList<>(Arrays.asList(MailAccount.getBean("{\"username\":\"wangfang@qichat.test\",\"password\":\"p\"}"))));
        Ui.click(card.findViewById(R.id.tv_email));
        Intent mail = shadowOf(card).getNextStartedActivity();
        assertEquals(WriteMailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("lina@qichat.test", mail.getStringExtra("emailname"));

        // the boss hides his mobile: nothing to call
        Ui.click(card.findViewById(R.id.ll_info_fatpsn));
        ContactInfoActivity boss = Ui.next(card, ContactInfoActivity.class);
        Ui.waitFor("boss card", () -> Ui.shows(boss, "总经理"));
        // Clearing the dialog history first means that a null latest dialog proves the boss's
        // phone row raised none.
        ShadowDialog.reset();
        Ui.click(boss.findViewById(R.id.ll_info_phone));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The new-chat button: nobody picked, one person (a chat), yourself refused, two people (a group). */
    @Test
    public void pickContactsForChatOrGroup() {
        MainActivity main = Ui.mainSynced("liuyang");
        ContactsActivity pick = picker(main);
        ListView tree = pick.findViewById(R.id.treeview);
        Ui.click(pick.findViewById(R.id.btn_ok));
        // Confirming with nobody picked only shows a toast.
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        Ui.tapRow(tree, "研发部");
        Ui.tapRow(tree, "李娜");
        // The confirm label counts the people picked.
        assertTrue(Ui.shows(pick, "确定(1)"));
        Ui.click(pick.findViewById(R.id.btn_ok));
        Intent chat = shadowOf(pick).getNextStartedActivity();
        assertEquals("1002", chat.getStringExtra("chatId"));
        // chatType 0 is a one-to-one chat; the group below gets 1.
        assertEquals(0, chat.getIntExtra("chatType", -1));
        assertTrue(pick.isFinishing());

        ContactsActivity group = picker(main);
        ListView groupTree = group.findViewById(R.id.treeview);
        Ui.tapRow(groupTree, "研发部");
        Ui.tapRow(groupTree, "移动开发组");
        Ui.tapRow(groupTree, "刘洋");
        // Picking the logged-in user is refused and not counted: two more picks later give a count
        // of 2.
        assertEquals("不能选择自己", ShadowToast.getTextOfLatestToast());
        Ui.tapRow(groupTree, "王芳");
        Ui.tapRow(groupTree, "李娜");
        assertTrue(Ui.shows(group, "确定(2)"));
        // Tapping the chip deselects that person (count back to 1); the row tap after it selects
        // them again, so two are picked.
        Ui.tapText(group, "王芳"); // its chip: picked off again
        assertTrue(Ui.shows(group, "确定(1)"));
        Ui.tapRow(groupTree, "王芳");
        Ui.click(group.findViewById(R.id.btn_ok));
        Intent[] open = new Intent[1];
        // The group is created in the background. getNextStartedActivity removes what it returns,
        // so the one-element array keeps the intent the lambda consumed.
        Ui.waitFor("group chat", () -> (open[0] = shadowOf(group).getNextStartedActivity()) != null);
        assertEquals(1, open[0].getIntExtra("chatType", -1));
        assertEquals("刘洋的临时群", open[0].getStringExtra("chatCNName"));
        // The backend's member ids, sorted, are the two picked people plus the creator, 1004.
        assertEquals(Arrays.asList("1002", "1003", "1004"),
                Stands.backend.store().groupMembers(open[0].getStringExtra("chatId")).stream().sorted().collect(Collectors.toList()));
    }

    /** A closed picker no longer rebuilds its tree when a contact changes department. */
    @Test
    public void closedPickerIsLetGo() {
        MainActivity main = Ui.mainSynced("liuyang");
        Ui.tapText(main, "消息");
        Ui.click(main.findViewById(R.id.fab_chat));
        // Built by hand instead of through picker, so the test keeps the controller and can run
        // the full teardown.
        ActivityController<ContactsActivity> pick = Robolectric.buildActivity(ContactsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ListView tree = pick.get().findViewById(R.id.treeview);
        // The adapter shown before closing must be the same object afterwards, meaning no rebuild
        // reached the destroyed picker.
        ListAdapter shown = tree.getAdapter();
        pick.get().finish();
        pick.pause().stop().destroy();
        // as a contact card does when the server reports a new department
        ContactRepository.getInstance().updateContact(ContactRepository.getInstance().getContactByUserid("1002"), true);
        assertSame(shown, tree.getAdapter());
    }

    /** The server refuses the first sync and the user retries; an unknown person's card closes. */
    @Test
    public void syncFailsThenRetriesAndUnknownCard() {
        // The intent toward the main screen is held back, so the backend clock can move before the
        // main screen starts.
        Intent toMain = Ui.login("zhaolei");
        // Three days is 3 × 24 × 3600 × 1000 = 259,200,000 ms, with the multiplication done in
        // long because of the 1000L.
        Stands.backend.store().setTime(System.currentTimeMillis() + 3 * 24 * 3600 * 1000L); // the token has run out there
        try {
            Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
            Ui.waitFor("failure dialog", () -> ShadowDialog.getLatestDialog() != null
                    && Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载失败了，请尝试重新下载") != null);
        } finally {
            // The finally block returns the backend to real time even if the wait above fails.
            Stands.backend.store().setTime(null);
        }
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn)); // 重试
        Ui.waitFor("synced", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful retry checkDB gives 0; the test below sees 1 once a local database is
        // deleted.
        assertEquals(0, ContactRepository.getInstance().checkDB());

        // User 9999 is unknown to the backend, so the card closes itself with a toast.
        ContactInfoActivity card = Robolectric.buildActivity(ContactInfoActivity.class,
                new Intent().putExtra("userid", "9999")).setup().get();
        Ui.waitFor("closed", card::isFinishing);
        assertEquals("该员工不存在", ShadowToast.getTextOfLatestToast());
    }

    /** A later start finds the contacts at hand; with only the mobiles file gone it fetches just that. */
    @Test
    public void laterStartsSyncOnlyWhatIsMissing() {
        Ui.mainSynced("wangqiang");
        // Clearing the dialog history means any dialog seen next would come from the second main
        // screen.
        ShadowDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog()); // no download
        Ui.tapText(again, "通讯录");
        Ui.waitFor("recent contacts", () -> Ui.shows(again, "张伟"));

        PhoneContactDatabase.getInstance().closeAndDelete(); // as when the account moves to another device
        assertEquals(1, ContactRepository.getInstance().checkDB());
        ShadowToast.reset();
        // All shown dialogs are searched, so the progress dialog with the download message is
        // found even if another dialog was shown after it.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                && "正在下载通讯录数据...".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))));
        Ui.waitFor("mobiles synced", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        // The mobile of user 1006 is back, while user 1001's mobile stays absent.
        assertEquals("13800000006", ContactRepository.getInstance().getMobileById("1006"));
        assertNull(ContactRepository.getInstance().getMobileById("1001")); // hidden by the server
    }

    /** A rider may not message a white-listed manager while the manager mode is on; others he may. */
    @Test
    public void riderAndManagerMode() {
        MainActivity main = Ui.mainSynced("zhouqi");
        Ui.waitFor("white list", () -> WhiteListManager.getInstance().isWhiteList("1001")); // loaded for riders only
        ContactsActivity org = orgTree(main);
        ListView tree = org.findViewById(R.id.treeview);
        Ui.tapRow(tree, "总裁办");
        Ui.tapRow(tree, "张伟");
        ContactInfoActivity boss = Ui.next(org, ContactInfoActivity.class);
        Ui.waitFor("card", () -> Ui.shows(boss, "总经理"));
        // Clearing the dialog history first means the refusal dialog found below comes from this
        // tap.
        ShadowDialog.reset();
        Ui.click(boss.findViewById(R.id.ll_chat));
        Ui.waitFor("refused", () -> ShadowDialog.getLatestDialog() != null
                && Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你暂时不能向该员工发送消息") != null);
        assertNull(shadowOf(boss).getNextStartedActivity());

        // With managerMode off on user 1001's backend record, the same tap must start the chat;
        // the finally block switches it back on.
        Stands.backend.store().userById("1001").addProperty("managerMode", false);
        try {
            Ui.click(boss.findViewById(R.id.ll_chat));
            // Peeking leaves the intent in place, so the next line can still consume it.
            Ui.waitFor("chat", () -> shadowOf(boss).peekNextStartedActivity() != null);
            assertEquals("1001", shadowOf(boss).getNextStartedActivity().getStringExtra("chatId"));
        } finally {
            Stands.backend.store().userById("1001").addProperty("managerMode", true);
        }
    }

    static ContactsActivity picker(MainActivity main) {
        // The new-chat button is on the messages tab, so that tab is selected first.
        Ui.tapText(main, "消息");
        Ui.click(main.findViewById(R.id.fab_chat));
        return Ui.next(main, ContactsActivity.class);
    }

    static ContactsActivity orgTree(MainActivity main) {
        Ui.tapText(main, "通讯录");
        // The organisation entry is used only once the contacts tab shows it.
        Ui.waitFor("contacts tab", () -> Ui.shows(main, "企业通讯录"));
        Ui.tapText(main, "企业通讯录");
        return Ui.next(main, ContactsActivity.class);
    }
}
