/*
 * Handles AMap geocoder callbacks for the sign-in screen and acts only on reverse geocoding. It
 * builds one readable address from province down to building and passes it to the activity. It
 * then copies the separate parts into signLocation. A missing result or address reports a location
 * failure instead, and forward geocoding results are ignored.
 */
package me.ele.qichat.signin.activity;

import android.text.TextUtils;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;

class GeocodeResultListener implements GeocodeSearch.OnGeocodeSearchListener {

    final SignInActivity activity;

    GeocodeResultListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * 逆地理编码
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // rCode is not checked; success depends only on a non-null result carrying a non-null
        // address.
        if (result != null && result.getRegeocodeAddress() != null) {
            RegeocodeAddress address = result.getRegeocodeAddress();
            String proName = address.getProvince();
            String cityName = address.getCity();
            String districtName = address.getDistrict();
            String streetName = "";
            // Street and number stay empty strings when the address has no street number object.
            String streetNumberName = "";
            StreetNumber number = address.getStreetNumber();
            if (number != null) {
                streetName = number.getStreet() + "";
            }

            if (number != null) {
                streetNumberName = number.getNumber() + "";
            }

            String building = address.getBuilding();

            String withProvince;
            String withCity;
            String withDistrict;
            String withStreet;
            String withNumber;
            // Levels are appended in order, each only when non-empty, so province P, city C,
            // district D, street S, number 5 and building B give "PCDS5B".
            withProvince = "" + (TextUtils.isEmpty(proName) ? "" : proName);
            withCity = withProvince;
            // The + "" turns null into text so equals never fails, and two null fields compare
            // equal, e.g. province "X" and city "X" give "X" only once.
            if (!(proName + "").equals(cityName + "")) {//只有省市文字相同，才不添加
                withCity = withProvince + (TextUtils.isEmpty(cityName) ? "" : cityName);
            }

            withDistrict = withCity + (TextUtils.isEmpty(districtName) ? "" : districtName);
            withStreet = withDistrict + (TextUtils.isEmpty(streetName) ? "" : streetName);
            withNumber = withStreet + (TextUtils.isEmpty(streetNumberName) ? "" : streetNumberName);
            String buildingName = withNumber + (TextUtils.isEmpty(building) ? "" : building);
            // The activity is told about the address before signLocation is filled, and the same
            // full string is stored as its address.
            activity.onLocationRequestSuccess(buildingName);
            if (activity.signLocation != null) {
                activity.signLocation.province = proName;
                activity.signLocation.city = cityName;
                activity.signLocation.district = districtName;
                // Street and number are kept joined in one field; nothing is stored when
                // signLocation is null.
                activity.signLocation.street = streetName + streetNumberName;
                activity.signLocation.address = buildingName;
            }
        } else {
            activity.onLocationRequestFail();
        }
    }
}
