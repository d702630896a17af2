// Small stand-in for the sunrise/sunset view library, written for this project from the app's callers only.
package com.github.tianma8023.model;

/** A time of day. */
public class Time {

    public final int hour;
    public final int minute;

    public Time(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int transformToMinutes() {
        return hour * 60 + minute;
    }
}
