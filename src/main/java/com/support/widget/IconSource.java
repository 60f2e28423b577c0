/*
 * Supplies an item count and a resource id for each index.
 */
package com.support.widget;

public interface IconSource {
    int getIconResId(int index);

    int getCount();
}
