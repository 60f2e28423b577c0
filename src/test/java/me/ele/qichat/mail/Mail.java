package me.ele.qichat.mail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import me.ele.qichat.R;
import me.ele.qichat.Stands;
import me.ele.qichat.app.activity.LoginActivity;
import me.ele.qichat.app.bean.Configinfo;
import me.ele.qichat.app.bean.MailAccount;
import me.ele.qichat.app.bean.dao.EmailDao;
import me.ele.qichat.core.api.ChatApi;
import me.ele.qichat.core.api.HttpCallback;
import me.ele.qichat.core.db.QichatDatabaseHelper;
import me.ele.qichat.core.mail.MailAccountConfigurer;
import me.ele.qichat.core.mail.MailManager;
import me.ele.qichat.core.mail.MailUtils;
import me.ele.qichat.core.util.ConfigStore;
import me.ele.qichat.ui.mail.MailListActivity;
import me.ele.qichat.ui.mail.MessageActivity;
import me.ele.qichat.ui.mail.adapter.InboxFragment;

/**
 * Shared steps of the mail tests: GreenMail (IMAP and SMTP on free ports of 127.0.0.1, which the
 * backend stand-in's mail settings then name) started once per JVM with the data file's users and
 * emptied for each test, sign-in, a mail client on the server side, waits and view lookups.
 */
final class Mail {
    static final String PW = "Qichat@2024", ME = "zhangwei@qichat.test", LINA = "lina@qichat.test";
    static final String SENT = "已发送邮件", DRAFTS = "草稿";
    private static GreenMail server;
    private static final List<String> USERS = new ArrayList<>();

    private Mail() {
    }

    static synchronized void start() throws Exception {
        if (server == null) {
            // the app's mail code shares JavaMail's default session over the system properties;
            // made here before GreenMail can make it over its own
            Session.getDefaultInstance(System.getProperties(), null);
            server = new GreenMail(new ServerSetup[]{new ServerSetup(0, "127.0.0.1", "imap").dynamicPort(),
                    new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort()});
            server.start();
            Stands.start();
            Stands.backend.store().setMailPorts(server.getImap().getPort(), server.getSmtp().getPort());
            JsonObject data = JsonParser.parseReader(new FileReader(stub.server.Store.DEFAULT_DATA)).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("users")) {
                String email = e.getAsJsonObject().get("email").getAsString();
                server.setUser(email, email, e.getAsJsonObject().get("password").getAsString());
                USERS.add(email);
                Store s = store(email);
                for (String name : new String[]{SENT, DRAFTS}) s.getFolder(name).create(Folder.HOLDS_MESSAGES);
                s.close();
            }
        }
        for (String user : USERS) { // every test starts on empty mailboxes
            Store s = store(user);
            for (String name : new String[]{"INBOX", SENT, DRAFTS}) {
                Folder f = s.getFolder(name);
                f.open(Folder.READ_WRITE);
                f.setFlags(f.getMessages(), new Flags(Flags.Flag.DELETED), true);
                f.close(true);
            }
            s.close();
        }
        // the app keeps these across screens (and Robolectric keeps statics across tests)
        MailManager.instance = null;
        MailManager.mContentTasks.clear();
        MessageActivity.EMAIL = null;
        MessageActivity.BEANS = null;
        MailUtils.DOWN_LIST.clear();
        for (Map<?, ?> parts : MailUtils.inputStreamMaps) parts.clear();
        for (Field f : new Field[]{QichatDatabaseHelper.class.getDeclaredField("instance"), EmailDao.class.getDeclaredField("DAO")}) {
            f.setAccessible(true); // singletons over the previous test's files
            f.set(null, null);
        }
    }

    static int imapPort() {
        return server.getImap().getPort();
    }

    static int smtpPort() {
        return server.getSmtp().getPort();
    }

    /**
     * Logs in as the user on the login screen, then fetches the mail settings as the main screen
     * does (its fetch runs only after the contact sync) and stores
     * them as its ConfigFetchCallback does.
     */
    static void signIn(String login) {
        LoginActivity la = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) la.findViewById(R.id.edit_email)).setText(login);
        ((EditText) la.findViewById(R.id.edit_password)).setText(PW);
        la.findViewById(R.id.btn_login).performClick();
        waitFor("main screen", () -> next(la) != null);
        ChatApi.getConfiginfo(0, new HttpCallback() {
            @Override
            public void onSuccess(int code, String json) {
                String data = JsonParser.parseString(json).getAsJsonObject().get("data").toString();
                ConfigStore.setConfig(RuntimeEnvironment.getApplication(), Configinfo.fromJson(data));
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        waitFor("mail settings", () -> "qichat.test".equals(ConfigStore.getConfig(la).getEmail().postfix));
    }

    /** Stores the account as AddAccountActivity saves one (settings filled from the mail config). */
    static void account(String email, String password) {
        MailAccount a = new MailAccount();
        a.setUsername(email);
        a.setPassword(password);
        MailAccountConfigurer.fillAccount(RuntimeEnvironment.getApplication(), a);
        List<MailAccount> list = ConfigStore.getMailAccounts(RuntimeEnvironment.getApplication());
        list.add(a);
        ConfigStore.setMailAccounts(RuntimeEnvironment.getApplication(), list);
    }

    /** Signs zhangwei in with his mail account and opens the mailbox on the inbox. */
    static MailListActivity mailbox() {
        signIn("zhangwei");
        account(ME, PW);
        MailListActivity box = Robolectric.buildActivity(MailListActivity.class).setup().get();
        waitFor("inbox loaded", () -> ((View) list(box).getParent()).isEnabled());
        // settled: the app's late folder close would cut into the next action's use of it
        waitFor("inbox folder closed", () -> !MailManager.instance.folder[0].isOpen());
        return box;
    }

    /** The list of the mailbox tab shown. */
    static ListView list(MailListActivity box) {
        return (ListView) box.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof InboxFragment && !f.isHidden())
                .findFirst().get().getView().findViewById(R.id.lv);
    }

    /** The subjects the list shows, top to bottom. */
    static List<String> subjects(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = row(lv, i);
            if (row != null && row.findViewById(R.id.tv_title) != null)
                out.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    /**
     * Taps an inbox row and answers the screen it starts, once the app's mark-read thread is done
     * with the shared inbox folder (it closes it under a body load started at the same time).
     */
    static Intent tapRow(MailListActivity box, int i) {
        String subject = ((TextView) row(list(box), i).findViewById(R.id.tv_title)).getText().toString();
        click(row(list(box), i).findViewById(R.id.llContent));
        waitFor("marked read", () -> {
            try {
                return flags(ME, "INBOX", subject).contains(Flags.Flag.SEEN) && !MailManager.instance.folder[0].isOpen();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return next(box);
    }

    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Delivers a mail into the inbox of the user "to" (as "to" or "to;cc") on the server, with
     * attachments given as name, text.
     */
    static void deliver(String to, String from, String subject, String html, String... files) throws Exception {
        MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
        m.setFrom(from);
        String[] toCc = to.split(";");
        m.setRecipients(Message.RecipientType.TO, toCc[0]);
        if (toCc.length > 1) m.setRecipients(Message.RecipientType.CC, toCc[1]);
        m.setSubject(subject, "utf-8");
        m.setSentDate(new java.util.Date());
        MimeMultipart parts = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText(html, "utf-8", "html");
        parts.addBodyPart(text);
        for (int i = 0; i < files.length; i += 2) {
            MimeBodyPart file = new MimeBodyPart();
            file.setText(files[i + 1], "utf-8");
            file.setFileName(files[i]);
            file.setDisposition(Part.ATTACHMENT);
            parts.addBodyPart(file);
        }
        m.setContent(parts);
        m.saveChanges();
        server.getUserManager().getUserByEmail(toCc[0]).deliver(m);
    }

    /** Files a mail from the user into one of the user's folders on the server. */
    static void append(String user, String folder, String subject) throws Exception {
        MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
        m.setFrom(user);
        m.setRecipients(Message.RecipientType.TO, LINA);
        m.setSubject(subject, "utf-8");
        m.setText(subject, "utf-8", "html");
        m.setSentDate(new java.util.Date());
        Store s = store(user);
        s.getFolder(folder).appendMessages(new Message[]{m});
        s.close();
    }

    /** Drags down over the refresh layout, as a pull to refresh does. */
    static void pull(ViewGroup v) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 5 + i * 60, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 605, 0));
        // the layout hands on the refresh when its spinner's animation ends; Robolectric runs
        // view animations without calling the view's onAnimationEnd, so that call is made here
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int c = 0; c < v.getChildCount(); c++)
            if (v.getChildAt(c).getClass().getSimpleName().equals("CircleImageView")) end.invoke(v.getChildAt(c));
    }

    static Store store(String user) throws Exception {
        Properties p = new Properties();
        p.setProperty("mail.imap.peek", "true"); // reading here leaves \Seen as the app set it
        Store s = Session.getInstance(p).getStore("imap");
        s.connect("127.0.0.1", server.getImap().getPort(), user, PW);
        return s;
    }

    /** The messages of a folder of the user on the server, with their flags, read now. */
    static List<Message> folder(String user, String name) throws Exception {
        Store s = store(user);
        Folder f = s.getFolder(name);
        f.open(Folder.READ_ONLY);
        List<Message> out = new ArrayList<>();
        for (Message m : f.getMessages()) {
            MimeMessage copy = new MimeMessage((MimeMessage) m);
            copy.setFlags(m.getFlags(), true);
            out.add(copy);
        }
        s.close();
        return out;
    }

    static Flags flags(String user, String folder, String subject) throws Exception {
        for (Message m : folder(user, folder)) if (subject.equals(m.getSubject())) return m.getFlags();
        return null;
    }

    /** Idles the main looper until the condition holds (at most ~10 s). */
    static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Every TextView text under the view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The latest dialog's window. */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** Clicks the view showing the text in the latest dialog. */
    static void clickInDialog(String text) {
        View v = find(dialog(), text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(dialog()));
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks past the screens' 300 ms double-click guard. */
    static void click(View v) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
