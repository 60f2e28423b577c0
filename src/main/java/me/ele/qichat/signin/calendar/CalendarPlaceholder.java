/*
 * Declares an empty package-private class without fields or methods.
 */
package me.ele.qichat.signin.calendar;

class CalendarPlaceholder {
}
