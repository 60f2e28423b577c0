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

    /**
     * Builds one TaskBean per element of the "data" array, in array order. Missing string keys
     * become "" because optString defaults to an empty string.
     */
    public static ArrayList<TaskBean> getListFromJson(JSONObject obj) {
        ArrayList<TaskBean> list = new ArrayList<TaskBean>();
        JSONArray array = obj.optJSONArray("data");
        if (array == null) {
            return list;
        }
        for (int i = 0, j = array.length(); i < j; i++) {
            TaskBean b = new TaskBean();
            JSONObject o = array.optJSONObject(i);
            b.id = o.optString("id");
            b.title = o.optString("title");
            b.des = o.optString("des");
            b.expire = o.optString("expire");
            b.location = o.optString("location");
            b.origin = o.optString("origin");
            b.status = o.optString("status");
            b.created = o.optString("created");
            b.updated = o.optString("updated");
            // A new creator UserBean is always built from the nested "creator" object.
            JSONObject creator = o.optJSONObject("creator");
            UserBean user = new UserBean();
            user.username = creator.optString("username");
            user.nickname = creator.optString("nickname");
            user.icon = creator.optString("icon");
            b.creator = user;

            // actors
            JSONArray actors = o.optJSONArray("actors");
            // actors and barrages are always non-null lists; an absent array leaves its list
            // empty.
            b.actors = new ArrayList<UserBean>();
            if (actors != null) {
                for (int k = 0, m = actors.length(); k < m; k++) {
                    UserBean userBean = new UserBean();
                    JSONObject actorObj = actors.optJSONObject(k);
                    userBean.username = actorObj.optString("username");
                    userBean.nickname = actorObj.optString("nickname");
                    userBean.icon = actorObj.optString("icon");
                    b.actors.add(userBean);
                }
            }
            // barrages
            JSONArray barrages = o.optJSONArray("barrages");
            b.barrages = new ArrayList<String>();
            if (barrages != null) {
                for (int k = 0, m = barrages.length(); k < m; k++) {
                    // optString converts non-string elements, so a number 5 is stored as "5".
                    b.barrages.add(barrages.optString(k));
                }
            }
            list.add(b);
        }
        return list;
    }

    @Override
    public String toString() {
        return "TaskBean [id=" + id + ", title=" + title + ", des=" + des
                + ", expire=" + expire + ", location=" + location + ", origin="
                + origin + ", status=" + status + ", creator=" + creator
                + ", created=" + created + ", updated=" + updated
                + ", barrages=" + barrages + ", actors=" + actors + "]";
    }
}
