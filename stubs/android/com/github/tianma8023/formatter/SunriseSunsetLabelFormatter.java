// Small stand-in for the sunrise/sunset view library, written for this project from the app's callers only.
package com.github.tianma8023.formatter;

import com.github.tianma8023.model.Time;

/** Gives the texts drawn under the two ends of the arc. */
public interface SunriseSunsetLabelFormatter {

    String formatSunriseLabel(Time sunrise);

    String formatSunsetLabel(Time sunset);
}
