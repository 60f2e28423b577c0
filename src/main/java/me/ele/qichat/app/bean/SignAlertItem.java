package me.ele.qichat.app.bean;

import java.util.Date;

    /**
     * Plain alert entry with a title, a Date, an int week and an isAlert flag. It is filled either
     * field by field or through the four-argument constructor.
     */
    public class SignAlertItem {
        public String title;
        public Date time;
        public int week;

        public SignAlertItem() {
        }

        public SignAlertItem(String title, Date time, int week, boolean isAlert) {
            super();
            this.title = title;
            this.time = time;
            this.week = week;
            this.isAlert = isAlert;
        }

        public boolean isAlert;
    }
