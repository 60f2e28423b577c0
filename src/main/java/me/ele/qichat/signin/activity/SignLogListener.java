/*
 * Draws one day's sign-in log on the record screen's map after the log request succeeds. It clears
 * the loading flag and the wait dialog, stores the hasMember flag, and then walks the first day's
 * logs from last to first. Logs within 0.00005 degrees of a drawn marker are merged into it, and
 * that marker is redrawn with a count. Any other log gets its own marker showing its time. With no
 * day, no amount or no drawn markers, the activity shows its empty-map view.
 */
package me.ele.qichat.signin.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import me.ele.qichat.R;
import me.ele.qichat.ui.chat.OnSuccessListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SignLogListener implements OnSuccessListener {

    final SignInRecordActivity activity;

    SignLogListener(SignInRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        // Reset first, so the flag is cleared even when the response fails to parse.
        activity.loading = false;
        activity.closeWaitDialog();
        // Stays null when the response is not an object or has no "data" array, which leads to the
        // empty-map view at the end.
        JSONArray data = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            data = jsonObject.getJSONArray("data");
            // A missing key or any value other than "Y" counts as false.
            boolean hasMember = jsonObject.has("hasMember") && "Y".equals(jsonObject.getString("hasMember"));
            // The flag can only be switched on: once it is true, a later "N" leaves it true.
            if (!activity.hasMember) {
                activity.hasMember = hasMember;
            }
            activity.updateTitleIcon();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null) {
            // Only the first day is drawn; optJSONObject gives null for an empty array or an entry
            // that is not an object.
            JSONObject day = data.optJSONObject(0);
            if (day != null && day.optInt("amount", 0) > 0) {
                if (activity.mapView != null) {
                    activity.mapView.setVisibility(View.VISIBLE);
                    // Removes the markers from any earlier response before drawing this one.
                    activity.aMap.clear();
                }
                if (activity.mapEmptyView != null) {
                    activity.mapEmptyView.setVisibility(View.GONE);
                }
                boolean isFirst = true;
                List<SignRecord> records = SignRecord.parseJSONArray(day.optJSONArray("logs"));
                // Counts only the records that pass the type check below, so the shown total
                // excludes types 1 and 2.
                int signTimes = 0;
                List<Marker> drawnMarkers = new ArrayList<Marker>();
                // Walking backwards means the camera centres on the last counted record in the
                // list.
                for (int i = records.size() - 1; i >= 0; i--) {
                    SignRecord record = records.get(i);
                    if (!record.getSignType().equals("1") && !record.getSignType().equals("2")) {//跳过类型为1和2的记录
                        signTimes++;

                        LatLng latLng = new LatLng(record.getLat(), record.getLon());
                        if (isFirst) {
                            activity.aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                            activity.aMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
                            isFirst = false;
                        }

                        boolean markerExists = false;
                        // Checks every marker drawn so far in this response; a match needs both
                        // latitude and longitude to be within 0.00005.
                        for (int j = 0; j < drawnMarkers.size(); j++) {
                            Marker marker = drawnMarkers.get(j);
                            if (Math.abs(marker.getPosition().latitude - latLng.latitude) <= 0.00005
                                    && Math.abs(marker.getPosition().longitude - latLng.longitude) <= 0.00005) {
                                // A marker created below has no title, only its time stored as the
                                // object, so the first merge seeds the title from that time.
                                if (TextUtils.isEmpty(marker.getTitle())) {
                                    marker.setTitle(marker.getObject().toString());
                                }
                                String title = marker.getTitle();

                                //改变title
                                int sum = title.split(",").length;
                                if (sum % 3 == 0) {
                                    title += ",\n";
                                } else {
                                    title += ",";
                                }
                                title += record.getMapTime();
                                // Recounted after the append, giving 4 in that example; this
                                // becomes the count shown on the icon.
                                sum = title.split(",").length;

                                // The icon is a rendered view, so the marker is replaced by a new
                                // one holding the count icon and full title, kept at the same
                                // index in drawnMarkers.
                                marker.remove();

                                MarkerOptions options = new MarkerOptions();
                                options.position(latLng);
                                options.title(title);
                                View view = LayoutInflater.from(activity).inflate(R.layout.view_location_mark, null);
                                ((TextView) view.findViewById(R.id.view_location_mark_txt)).setText(sum + activity.getResources().getString(R.string.sign_word_ci));
                                options.icon(BitmapDescriptorFactory.fromView(view));
                                drawnMarkers.set(j, activity.aMap.addMarker(options));
                                markerExists = true;
                            }
                        }

                        if (!markerExists) {//创建marker
                            MarkerOptions options = new MarkerOptions();
                            options.position(latLng);

                            View view = LayoutInflater.from(activity).inflate(R.layout.view_location_mark, null);
                            ((TextView) view.findViewById(R.id.view_location_mark_txt)).setText(record.getMapTime());
                            options.icon(BitmapDescriptorFactory.fromView(view));

                            Marker marker = activity.aMap.addMarker(options);
                            drawnMarkers.add(marker);
                            // Keeps the time as the object so a later merge can build the title
                            // from it.
                            marker.setObject(record.getMapTime());
                        }
                    }
                }
                // No markers on the map, for example because every log was of type 1 or 2, shows
                // the empty view instead of a count.
                if (activity.aMap.getMapScreenMarkers().size() == 0) {
                    activity.showMapEmpty();
                } else {
                    // signTimes counts records, not markers, so three sign-ins at one spot add 3.
                    activity.mapTimesText.setText(String.format(activity.getResources().getString(R.string.sign_times_mode), signTimes));
                }

            } else {
                // Reached when the first day is missing or its amount is 0 or absent.
                activity.showMapEmpty();
            }
        } else {
            activity.showMapEmpty();
        }
    }
}
