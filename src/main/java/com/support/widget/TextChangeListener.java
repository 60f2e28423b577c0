/*
 * Single callback receiving the current text as a string.
 */
package com.support.widget;

public abstract interface TextChangeListener
{
    public abstract void onTextChange(String text);
}
