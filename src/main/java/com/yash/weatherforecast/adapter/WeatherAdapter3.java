/*
 * Shows a list of daily Weather entries as rows with a date and a day name, and highlights one
 * selected row. The adapter keeps the index of the selected row. Tapping a row stores that row's
 * position, passes it to the RecyclerViewInterface as a daily-item click, and rebinds every row so
 * the highlight moves to the tapped row.
 */
package com.yash.weatherforecast.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yash.weatherforecast.R;
import com.yash.weatherforecast.RecyclerViewInterface;
import com.yash.weatherforecast.utilities.Weather;

import java.util.ArrayList;

public class WeatherAdapter3 extends RecyclerView.Adapter<WeatherAdapter3.MyViewHolder> {
    ArrayList<Weather> arrayList;
    private RecyclerViewInterface recyclerViewInterface;
    /**
     * Index of the highlighted row; starting at 0 makes the first row highlighted before any tap.
     */
    int selectedItem = 0;
    Context context;

    public WeatherAdapter3(ArrayList<Weather> arrayList, RecyclerViewInterface recyclerViewInterface,Context context) {
        // Keeps the caller's list itself rather than a copy, so changes the caller makes to it
        // show up once the adapter is notified.
        this.arrayList = arrayList;
        this.recyclerViewInterface = recyclerViewInterface;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_list_item_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherAdapter3.MyViewHolder holder, int position) {
        Weather weather = arrayList.get(position);
        holder.date.setText(weather.getOnlyDate());
        holder.day.setText(weather.getDay().trim());
        // Only the row whose position equals selectedItem gets the highlighted background. With
        // selectedItem 2, for example, rows 0, 1 and 3 get the plain background and row 2 gets the
        // highlighted one.
        if (position == selectedItem) {
            holder.layout.setBackgroundTintMode(PorterDuff.Mode.ADD);
            holder.layout.setBackgroundResource(R.drawable.layout1);

        } else {
            holder.layout.setBackgroundResource(R.drawable.linear_layout3);
            holder.layout.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
        }
    }
    public Weather getWeatherAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list, the same as
        // onBindViewHolder would.
        return arrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView date, day;
        LinearLayout layout;

        public MyViewHolder(@NonNull View view) {
            super(view);
            view.setOnClickListener(this);

            date = view.findViewById(R.id.daily_activity_date);
            day = view.findViewById(R.id.daily_activity_day);
            layout = view.findViewById(R.id.daily_list_vertical_layout);


            // Replaces the holder's own listener set above
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = getAdapterPosition();
                    recyclerViewInterface.onDailyItemClick(getAdapterPosition());
                    // Rebinds every row so the row highlighted before the tap returns to the plain
                    // background; updating only selectedItem would leave the old highlight on
                    // screen.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onClick(View v) {
        }
    }
}
