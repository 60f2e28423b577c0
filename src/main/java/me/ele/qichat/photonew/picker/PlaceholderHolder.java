/*
 * Declares an empty package-private class with no fields or methods.
 */
package me.ele.qichat.photonew.picker;

class PlaceholderHolder {
}
