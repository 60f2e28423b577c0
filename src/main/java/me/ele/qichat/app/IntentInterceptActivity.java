package me.ele.qichat.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import me.ele.qichat.app.activity.AppStartActivity;
import me.ele.qichat.app.activity.MainActivity;
import me.ele.qichat.core.mqtt.ui.ChatActivityNew;
import me.ele.qichat.signin.activity.SignInActivity;

/**
 * The target of notifications and pushes. With the main screen up it opens the chat or the
 * sign-in screen at once; otherwise it keeps the target, starts the app from the splash (log in
 * first) and MainActivity opens the target when it is created.
 */
public class IntentInterceptActivity extends Activity {

    static final String EXTRA_TARGET = "intercept_target";
    static final int TARGET_CHAT = 1;
    static final int TARGET_SIGN_IN = 2;

    /* The target waiting for MainActivity */
    private static Intent pending;

    /* A chat notification's intent: the extras chatId, chatCNName and chatType name the chat. */
    public static Intent createChatIntent(Context context, Intent intent) {
        intent.setClass(context, IntentInterceptActivity.class);
        intent.putExtra(EXTRA_TARGET, TARGET_CHAT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /* A sign-in reminder's intent: opens the sign-in screen. */
    public static Intent createSignInIntent(Context context, Intent intent) {
        intent.setClass(context, IntentInterceptActivity.class);
        intent.putExtra(EXTRA_TARGET, TARGET_SIGN_IN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /* Opens the target kept before the app started, or the one MainActivity was started with. */
    public static void onMainActivityCreate(Activity activity, Intent intent) {
        Intent target = pending;
        pending = null;
        if (target == null && intent.hasExtra(EXTRA_TARGET)) {
            target = intent;
        }
        if (target != null) {
            openTarget(activity, target);
        }
    }

    static void openTarget(Context context, Intent target) {
        Intent intent;
        switch (target.getIntExtra(EXTRA_TARGET, 0)) {
            case TARGET_CHAT:
                intent = ChatActivityNew.createIntent(context, target.getStringExtra("chatId"),
                        target.getStringExtra("chatCNName"), target.getIntExtra("chatType", 0));
                intent.putExtra("source", "push");
                break;
            case TARGET_SIGN_IN:
                intent = new Intent(context, SignInActivity.class);
                break;
            default:
                return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent target = new Intent(getIntent());
        if (MainActivity.IS_CREATE) {
            openTarget(this, target);
        } else {
            pending = target;
            Intent start = new Intent(this, AppStartActivity.class);
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(start);
        }
        finish();
    }
}
