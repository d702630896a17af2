// Small stand-in for the sunrise/sunset view library, written for this project from the app's callers only.
package com.github.tianma8023.ssv;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.tianma8023.formatter.SunriseSunsetLabelFormatter;
import com.github.tianma8023.model.Time;

import java.util.Calendar;

/**
 * Draws the day as a half-circle arc from sunrise (left) to sunset (right), the part already
 * passed shaded, the sun at the current time's place on the arc, and the formatter's two labels
 * under the ends. startAnimate moves the sun from sunrise to that place.
 */
public class SunriseSunsetView extends View {

    private Time sunriseTime;
    private Time sunsetTime;
    private SunriseSunsetLabelFormatter labelFormatter;
    private float ratio;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public SunriseSunsetView(Context context) {
        this(context, null);
    }

    public SunriseSunsetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the label text size is set here; the library's own XML attributes for the view's
        // colours and sizes are not read, and onDraw uses fixed colours.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setSunriseTime(Time sunriseTime) {
        this.sunriseTime = sunriseTime;
    }

    public void setSunsetTime(Time sunsetTime) {
        this.sunsetTime = sunsetTime;
    }

    public void setLabelFormatter(SunriseSunsetLabelFormatter labelFormatter) {
        this.labelFormatter = labelFormatter;
        invalidate();
    }

    /** Share of the day between sunrise and sunset that has passed now, from 0 to 1. */
    private float currentRatio() {
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int rise = sunriseTime.transformToMinutes();
        int set = sunsetTime.transformToMinutes();
        if (set <= rise) {
            return 0;
        }
        return Math.max(0, Math.min(1, (minutes - rise) / (float) (set - rise)));
    }

    public void startAnimate() {
        if (sunriseTime == null || sunsetTime == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0, currentRatio());
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ratio = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = paint.getTextSize() * 1.5f;
        float density = getResources().getDisplayMetrics().density;
        float centerX = getWidth() / 2f;
        float baseY = getHeight() - getPaddingBottom() - textHeight;
        float radius = Math.min(centerX - 8 * density, baseY - getPaddingTop() - 8 * density);
        if (radius <= 0) {
            return;
        }
        arcBounds.set(centerX - radius, baseY - radius, centerX + radius, baseY + radius);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(70, 255, 200, 0));
        canvas.drawArc(arcBounds, 180, 180 * ratio, true, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        canvas.drawArc(arcBounds, 180, 180, false, paint);
        canvas.drawLine(centerX - radius - 8 * density, baseY, centerX + radius + 8 * density, baseY, paint);

        double angle = Math.PI * ratio;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 200, 0));
        canvas.drawCircle(centerX - radius * (float) Math.cos(angle), baseY - radius * (float) Math.sin(angle), 8 * density, paint);

        if (labelFormatter != null && sunriseTime != null && sunsetTime != null) {
            paint.setColor(Color.WHITE);
            float labelY = baseY + textHeight;
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(labelFormatter.formatSunriseLabel(sunriseTime), centerX - radius, labelY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(labelFormatter.formatSunsetLabel(sunsetTime), centerX + radius, labelY, paint);
        }
    }
}
