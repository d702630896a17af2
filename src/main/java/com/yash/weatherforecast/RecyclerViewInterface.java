/*
 * Click callbacks for hourly and daily list items, given the item's position.
 */
package com.yash.weatherforecast;

public interface RecyclerViewInterface {
    public void onHourlyItemClick(int position);
    public void onDailyItemClick(int position);
}
