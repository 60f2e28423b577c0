/*
 * Serializable task record that is filled from JSON by getListFromJson. That method walks the
 * "data" array and copies string fields straight from each element. It builds the creator and each
 * actor as a UserBean and collects barrages as strings. toString prints every field, including the
 * nested UserBean text.
 */
package me.ele.qichat.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类名 : TaskBean
 */
public class TaskBean implements Serializable {
    private static final long serialVersionUID = -2186853779533390667L;
    public String id;
    public String title;
    public String des;
    public String expire;
    public String location;
    public String origin;
    public String status;
    public UserBean creator;
    public String created;
    public String updated;
    public ArrayList<String> barrages;
    public ArrayList<UserBean> actors;

    public static ArrayList<TaskBean> getListFromJson(JSONObject obj) {
        ArrayList<TaskBean> list = new ArrayList<TaskBean>();
        // A missing or non-array "data" key returns the empty list, never null.
        JSONArray array = obj.optJSONArray("data");
        if (array == null) {
            return list;
        }
        // Caching the length in j evaluates array.length() once per loop.
        for (int i = 0, j = array.length(); i < j; i++) {
            TaskBean task = new TaskBean();
            JSONObject taskObj = array.optJSONObject(i);
            // optString returns "" for a missing key, so absent fields become empty strings rather
            // than null.
            task.id = taskObj.optString("id");
            task.title = taskObj.optString("title");
            task.des = taskObj.optString("des");
            task.expire = taskObj.optString("expire");
            task.location = taskObj.optString("location");
            task.origin = taskObj.optString("origin");
            task.status = taskObj.optString("status");
            task.created = taskObj.optString("created");
            task.updated = taskObj.optString("updated");
            // The creator is read as a nested object with username, nickname and icon, the same
            // three keys that are used for actors.
            JSONObject creator = taskObj.optJSONObject("creator");
            UserBean user = new UserBean();
            user.username = creator.optString("username");
            user.nickname = creator.optString("nickname");
            user.icon = creator.optString("icon");
            task.creator = user;

            // actors
            JSONArray actors = taskObj.optJSONArray("actors");
            // Always assigned a fresh list, so actors is empty, not null, when the "actors" key is
            // missing.
            task.actors = new ArrayList<UserBean>();
            if (actors != null) {
                for (int k = 0, m = actors.length(); k < m; k++) {
                    UserBean userBean = new UserBean();
                    JSONObject actorObj = actors.optJSONObject(k);
                    userBean.username = actorObj.optString("username");
                    userBean.nickname = actorObj.optString("nickname");
                    userBean.icon = actorObj.optString("icon");
                    task.actors.add(userBean);
                }
            }
            // barrages
            JSONArray barrages = taskObj.optJSONArray("barrages");
            // Like actors, barrages is always non-null. optString(k) turns each element into text,
            // so a numeric 5 becomes "5". For example, an element {"id":"7","barrages":["hi"]}
            // with a creator yields id "7", title "", barrages ["hi"] and no actors.
            task.barrages = new ArrayList<String>();
            if (barrages != null) {
                for (int k = 0, m = barrages.length(); k < m; k++) {
                    task.barrages.add(barrages.optString(k));
                }
            }
            list.add(task);
        }
        return list;
    }

    @Override
    public String toString() {
        // Creator and actors are rendered through UserBean.toString.
        return "TaskBean [id=" + id + ", title=" + title + ", des=" + des
                + ", expire=" + expire + ", location=" + location + ", origin="
                + origin + ", status=" + status + ", creator=" + creator
                + ", created=" + created + ", updated=" + updated
                + ", barrages=" + barrages + ", actors=" + actors + "]";
    }
}
