/* Stand-in for the AMap search SDK's RegeocodeAddress: the address parts found for a point. */
package com.amap.api.services.geocoder;

/**
 * Keeps only these five address parts, fewer than the SDK's class, which also offers a formatted
 * address.
 */
public class RegeocodeAddress {

    private final String province;
    private final String city;
    private final String district;
    private final StreetNumber streetNumber;
    private final String building;

    RegeocodeAddress(String province, String city, String district, StreetNumber streetNumber, String building) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.streetNumber = streetNumber;
        this.building = building;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public String getBuilding() {
        return building;
    }
}
