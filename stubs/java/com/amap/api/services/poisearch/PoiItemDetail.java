/* Stand-in for the AMap search SDK's POI detail result; the stand-in's search never asks for details, so none is ever made. */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
