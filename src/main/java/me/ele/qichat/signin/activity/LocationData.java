package me.ele.qichat.signin.activity;

/**
 * The place a sign-in is posted with: coordinates from the location fix, address parts filled in
 * later by reverse geocoding.
 */
class LocationData {

    final SignInActivity activity;
    double longitude;
    double latitude;
    String address;
    String province;
    String city;
    String district;
    String street;

    LocationData(SignInActivity activity, double longitude, double latitude, String address,
                 String province, String city, String district, String street) {
        this.activity = activity;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }
}
