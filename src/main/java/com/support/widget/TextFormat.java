/*
 * Text formatting options: inline styles plus heading levels one to six.
 */
package com.support.widget;

public enum TextFormat
{
    BOLD,
    ITALIC,
    SUBSCRIPT,
    SUPERSCRIPT,
    STRIKETHROUGH,
    UNDERLINE,
    H1,
    H2,
    H3,
    H4,
    H5,
    H6;
}
