/*
 * Shows a list of hourly Weather entries as rows with a time and a day name, and highlights one
 * selected row. The time text follows the TimeUnit preference, which is read through
 * WeatherPreferences on every bind. A tap stores the row position as the selection, reports it as
 * an hourly-item click through the RecyclerViewInterface, and rebinds every row so the highlight
 * follows the tap.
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
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.utilities.Weather;

import java.util.ArrayList;

public class WeatherAdapter4 extends RecyclerView.Adapter<WeatherAdapter4.MyViewHolder> {
    ArrayList<Weather> arrayList;
    private RecyclerViewInterface recyclerViewInterface;
    /**
     * Index of the highlighted row; the first row is highlighted until a tap changes it.
     */
    int selectedItem = 0;
    Context context;

    public WeatherAdapter4(ArrayList<Weather> arrayList, RecyclerViewInterface recyclerViewInterface,Context context) {
        // Stores the caller's list by reference, so the caller's later edits to it appear after a
        // notify call.
        this.arrayList = arrayList;
        this.recyclerViewInterface = recyclerViewInterface;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hourly_list_item_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherAdapter4.MyViewHolder holder, int position) {
        Weather weather = arrayList.get(position);
        // When no TimeUnit is stored, the default "12" matches and getOnlyTime is used; any other
        // stored value, such as "24", takes getOnlyTime2. Because the preference is read on each
        // bind, a changed setting appears only as rows are rebound.
        if (WeatherPreferences.getTimeUnit(context).equals("12")){
            holder.time.setText(weather.getOnlyTime());
        } else {
            holder.time.setText(weather.getOnlyTime2());
        }
        holder.day.setText(weather.getDay().trim());
        // Exactly one row, the one at selectedItem, gets the highlighted drawable; every other
        // position gets the plain one, so recycled views lose a stale highlight.
        if (position == selectedItem) {
            holder.layout.setBackgroundTintMode(PorterDuff.Mode.ADD);
            holder.layout.setBackgroundResource(R.drawable.layout1);

        } else {
            holder.layout.setBackgroundResource(R.drawable.linear_layout3);
            holder.layout.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
        }
    }
    public Weather getWeatherAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return arrayList.get(position);
    }
    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView time,day;
        LinearLayout layout;

        public MyViewHolder(@NonNull View view) {
            super(view);
            view.setOnClickListener(this);

            time = view.findViewById(R.id.hourly_activity_date);
            day = view.findViewById(R.id.hourly_activity_day);
            layout = view.findViewById(R.id.hourly_list_vertical_layout);


            // Replaces the holder's own listener set above
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = getAdapterPosition();
                    recyclerViewInterface.onHourlyItemClick(getAdapterPosition());
                    // Rebinds all rows so the previous highlight is cleared and the tapped row is
                    // drawn as selected; without it only the stored index would change.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onClick(View v) {
        }
    }
}
