/*
 * Fills the hourly forecast row from a list of Weather items. The unit preferences are read again
 * at each bind, so a unit change shows once the rows are rebound. A row click goes to
 * RecyclerViewInterface.onHourlyItemClick with the row's current position, and get lets the caller
 * fetch the item behind it. showImageOrAnimation is shared with WeatherAdapter2, so both lists
 * pick the image or animation the same way.
 */
package com.yash.weatherforecast.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.yash.weatherforecast.R;
import com.yash.weatherforecast.RecyclerViewInterface;
import com.yash.weatherforecast.data.WeatherPreferences;
import com.yash.weatherforecast.utilities.Weather;

import java.util.ArrayList;

/**
 * Adapter for the hourly row of the forecast screen: time, temperature and the weather image or,
 * when the "animation" preference is not 0, the chosen animation set.
 */
public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.MyViewHolder> {
    /**
     * The list is used as given. setArrayList swaps it without notifying, so the caller must call
     * a notify method afterwards.
     */
    ArrayList<Weather> arrayList;
    private RecyclerViewInterface recyclerViewInterface;
    Context context;

    public WeatherAdapter(ArrayList<Weather> arrayList, Context context, RecyclerViewInterface recyclerViewInterface) {
        this.arrayList = arrayList;
        this.context = context;
        this.recyclerViewInterface = recyclerViewInterface;
    }

    public void setArrayList(ArrayList<Weather> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hourly_list_item_view, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherAdapter.MyViewHolder holder, int position) {
        Weather weather = arrayList.get(position);
        // Only the exact value "12" selects getOnlyTime; any other value uses getOnlyTime2.
        if (WeatherPreferences.getTimeUnit(context).equals("12")) {
            holder.time.setText(weather.getOnlyTime());
        } else {
            holder.time.setText(weather.getOnlyTime2());
        }
        // Only "C" shows the Celsius value; any other unit string shows Fahrenheit.
        if (WeatherPreferences.getTemperatureUnit(context).equals("C")) {
            holder.temp.setText(weather.getTemp());
        } else {
            holder.temp.setText(weather.getTempFahrenheit());
        }
        showImageOrAnimation(context, weather, holder.image, holder.animationView);
    }

    /**
     * Shows the weather image when the "animation" preference is 0, otherwise the animation of the
     * chosen set. WeatherAdapter2 binds its daily rows through this too.
     */
    static void showImageOrAnimation(Context context, Weather weather, ImageView image, LottieAnimationView animationView) {
        // The image resource is set in both branches, even when the image is hidden right after.
        image.setImageResource(weather.getWeatherImage());

        // The "animation" value in the default preferences switches between image and animation,
        // while WeatherPreferences.getCurrentAnimation picks which set is played.
        if (PreferenceManager.getDefaultSharedPreferences(context).getInt("animation", 0) == 0) {
            image.setVisibility(View.VISIBLE);
            animationView.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            int anim = WeatherPreferences.getCurrentAnimation(context);
            // Sets 0 to 6 map to getAnimationName through getAnimationName6. Any other value sets
            // nothing, so a recycled view keeps the animation it had before.
            if (anim == 0) {
                animationView.setAnimation(weather.getAnimationName());
            } else if (anim == 1) {
                animationView.setAnimation(weather.getAnimationName1());
            } else if (anim == 2) {
                animationView.setAnimation(weather.getAnimationName2());
            } else if (anim == 3) {
                animationView.setAnimation(weather.getAnimationName3());
            } else if (anim == 4) {
                animationView.setAnimation(weather.getAnimationName4());
            } else if (anim == 5) {
                animationView.setAnimation(weather.getAnimationName5());
            } else if (anim == 6) {
                animationView.setAnimation(weather.getAnimationName6());
            }
        }
    }

    public Weather get(int position) {
        return arrayList.get(position);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView time, temp;
        ImageView image;
        LottieAnimationView animationView;

        public MyViewHolder(@NonNull View view) {
            super(view);
            time = view.findViewById(R.id.hourly_activity_date);
            temp = view.findViewById(R.id.hourly_activity_temp);
            image = view.findViewById(R.id.hourly_activity_image);
            animationView = view.findViewById(R.id.hourly_activity_animation);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects moves made since binding.
                    // While an update is pending it can be RecyclerView.NO_POSITION (-1), which
                    // get would pass to ArrayList.get.
                    recyclerViewInterface.onHourlyItemClick(getAdapterPosition());
                }
            });
        }
    }
}
