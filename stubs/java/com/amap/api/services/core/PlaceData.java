/*
 * Part of the stand-in for the AMap search SDK (no AMap servers here): the place table that reverse
 * geocoding and POI search look things up in, read once from places.txt beside this class on the
 * class path. Each line: name|type|latitude|longitude|province|city|district|street|number.
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceData {

    public static final class Place {
        public final String name;
        public final String type;
        public final double latitude;
        public final double longitude;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String number;

        Place(String[] f) {
            name = f[0];
            type = f[1];
            latitude = Double.parseDouble(f[2]);
            longitude = Double.parseDouble(f[3]);
            province = f[4];
            city = f[5];
            district = f[6];
            street = f[7];
            number = f[8];
        }

        /** Distance in meters from the given point. */
        public double distanceTo(LatLonPoint p) {
            return distance(latitude, longitude, p.getLatitude(), p.getLongitude());
        }
    }

    private static List<Place> places;

    private PlaceData() {
    }

    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            InputStream in = PlaceData.class.getResourceAsStream("places.txt");
            if (in != null) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) continue;
                        String[] f = line.split("\\|", -1);
                        if (f.length >= 9) list.add(new Place(f));
                    }
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** Great-circle distance in meters. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
