/* Stand-in for the AMap search SDK's forward-geocoding result; the stand-in does no forward geocoding, so none is ever made. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
