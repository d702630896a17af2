/*
 * Fills the daily forecast list from Weather items: the trimmed day name, the maximum and minimum
 * in the chosen unit, and the image or animation chosen by WeatherAdapter.showImageOrAnimation.
 * Clicks go to RecyclerViewInterface.onDailyItemClick with the row's current position. The
 * constructor takes the listener before the context, the reverse of WeatherAdapter's order.
 */
package com.yash.weatherforecast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.RecyclerViewInterface;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.utilities.Weather;

import java.util.ArrayList;

/**
 * Adapter for the daily list of the forecast screen: day, maximum and minimum and the weather image
 * or, when the "animation" preference is not 0, the chosen animation set.
 */
public class WeatherAdapter2 extends RecyclerView.Adapter<WeatherAdapter2.MyViewHolder> {
    /**
     * As in WeatherAdapter, setArrayList replaces the list without a notify call, so the caller
     * must trigger the rebind.
     */
    ArrayList<Weather> arrayList;
    private RecyclerViewInterface recyclerViewInterface;
    Context context;

    public WeatherAdapter2(ArrayList<Weather> arrayList, RecyclerViewInterface recyclerViewInterface, Context context) {
        this.arrayList = arrayList;
        this.recyclerViewInterface = recyclerViewInterface;
        this.context = context;
    }

    public void setArrayList(ArrayList<Weather> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_list_item_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherAdapter2.MyViewHolder holder, int position) {
        Weather weather = arrayList.get(position);
        // Whitespace around the day name is removed before display.
        holder.day.setText(weather.getDay().trim());
        // Maximum and minimum switch units together; any unit other than "C" shows the Fahrenheit
        // pair.
        if (WeatherPreferences.getTemperatureUnit(context).equals("C")) {
            holder.max.setText(weather.getMaxTemp());
            holder.min.setText(weather.getMinTemp());
        } else {
            holder.max.setText(weather.getMaxTempFahrenheit());
            holder.min.setText(weather.getMinTempFahrenheit());
        }
        WeatherAdapter.showImageOrAnimation(context, weather, holder.image, holder.animationView);
    }

    public Weather get(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView day, max, min;
        ImageView image;
        LottieAnimationView animationView;

        public MyViewHolder(@NonNull View view) {
            super(view);
            day = view.findViewById(R.id.daily_activity_day);
            max = view.findViewById(R.id.daily_activity_max);
            min = view.findViewById(R.id.daily_activity_min);
            image = view.findViewById(R.id.daily_activity_image);
            animationView = view.findViewById(R.id.daily_activity_animation);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens and may be NO_POSITION (-1)
                    // while an update is pending.
                    recyclerViewInterface.onDailyItemClick(getAdapterPosition());
                }
            });
        }
    }
}
