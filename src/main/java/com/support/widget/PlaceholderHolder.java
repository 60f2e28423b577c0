/*
 * Empty package-private class with no fields or methods.
 */
package com.support.widget;

class PlaceholderHolder {
}
