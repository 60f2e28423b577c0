/*
 * Maps indicator styles to fixed integer codes; fromValue scans every constant for a matching code
 * and returns null when none matches.
 */
package com.support.widget;

public enum IndicatorStyle {
    
    
    
    
    
    None(0), Triangle(1), Underline(2);
    public static IndicatorStyle fromValue(int value) {
        for (IndicatorStyle style : IndicatorStyle.values()) {
            if (style.value == value) {
                return style;
            }
        }
        
        return null;
    }
    
    public final int value;
    
    IndicatorStyle(int value) {
        this.value = value;
    }
}
