/*
 * Static helpers: a two-button confirm dialog, per-session message table names, Gson JSON
 * conversion, and short toasts through the application context.
 */
package me.ele.qichat.core.util;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.support.widget.AlertDialogBuilder;

import java.util.Arrays;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.app.App;
import me.ele.qichat.app.AppConstants;

public class CommonUtil {

  /**
   * This is read once when the class loads, so App.context must already be set by then; later
   * changes to it are not seen.
   */
  private static Context appContext = App.context;

  /**
   * Both buttons get the same listener, so the listener must tell them apart itself.
   */
  public static void ExitApplication(Context context, String title, String msg,
                                     DialogInterface.OnClickListener listener) {
    AlertDialogBuilder builder = new AlertDialogBuilder(context);
    builder.setTitle(title);
    builder.setMessage(msg);
    builder.setPositiveButton(R.string.confirm, listener);
    builder.setNegativeButton(R.string.cancel, listener);
    builder.create().show();
  }

  public static String GetMsgTableName(String session_id) {
    String pinyin = PinYinUtils.getPinYin(session_id);
    // The name is the pinyin of the session id joined to the user id, with every dot replaced;
    // pinyin abc and user 1.2 give abc_1_2.
    return (pinyin + "_" + AppConstants.getUserId()).replaceAll("\\.", "_");
  }

  public static String ObjectToJson(Object src) {
    com.google.gson.Gson gson = new com.google.gson.Gson();
    return gson.toJson(src);
  }

  public static Object convertJson(String content, Class<?> cls) {
    com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
    return gsonBuilder.create().fromJson(content, cls);
  }

  public static <T> List<T> convertJsonList(String content, Class<T[]> cls) {
    com.google.gson.Gson gson = new com.google.gson.Gson();
    T[] t = gson.fromJson(content, cls);
    // Arrays.asList returns a fixed-size view of the array, so set works but add and remove throw.
    return Arrays.asList(t);
  }

  public static void showToast(String msg) {
    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
  }

}
