/*
 * Plots a temperature forecast as two polylines on one vertical scale, highs above lows, across
 * the view's width. Callers hand over the day and night arrays through the setters and call
 * invalidate(). Each onDraw then maps both arrays to pixel rows in computeYAxisValues and draws
 * each series with drawChart, which places the labels through drawText. The height and x positions
 * are read from the laid-out view on the first draw and reused afterwards. The paints are shared
 * by the two series, so each drawChart call resets colour, alpha and dash effect before drawing.
 */
package com.yash.weatherforecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws LENGTH days as two line charts, the day maxima with labels above the points and the night
 * minima with labels below, on one shared scale. Drawn the same way as ChartView2.
 */
public class ChartView extends View {
    /**
     * Extra pixels added to the top and bottom margin in computeYAxisValues.
     */
    private float mSpace;
    private float mDensity;
    private float mTextSpace;
    private float mTextSize;
    /**
     * Zero until the first draw, and onDraw takes that zero as the cue to measure the view.
     */
    private int mHeight;
    private float mRadius;
    private float mRadiusToday;

    private Paint mLinePaint;
    private Paint mPointPaint;
    private Paint mTextPaint;

    private int mColorDay;
    private int mColorNight;

    private static final int LENGTH = 8;
    /**
     * Horizontal centres of the LENGTH columns, filled by setHeightAndXAxis.
     */
    private float[] mXAxis = new float[LENGTH];
    /**
     * Pixel rows for each point, recomputed on every draw from the current temperature arrays.
     */
    private float[] mYAxisDay = new float[LENGTH];
    private float[] mYAxisNight = new float[LENGTH];
    /**
     * Both arrays start as zeros, so a series that was never set plots as a flat 0° line.
     */
    private int[] mTempDay = new int[LENGTH];
    private int[] mTempNight = new int[LENGTH];

    public ChartView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Text size follows scaledDensity, so labels grow with the user's font scale, while the
        // sizes below use density only.
        mTextSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        mColorDay = getResources().getColor(R.color.colorAccent);
        mColorNight = getResources().getColor(R.color.white);
        mDensity = getResources().getDisplayMetrics().density;

        mRadius = 3 * mDensity;
        mRadiusToday = 5 * mDensity;
        mSpace = 3 * mDensity;
        mTextSpace = 10 * mDensity;

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mHeight == 0) {
            setHeightAndXAxis();
        }
        // Recomputed on each draw, so temperatures passed to the setters show after invalidate()
        // with no other bookkeeping.
        computeYAxisValues();
        drawChart(canvas, mColorDay, mTempDay, mYAxisDay, 0);
        // The night series is drawn second, so it lies on top where the two lines cross.
        drawChart(canvas, mColorNight, mTempNight, mYAxisNight, 1);
    }

    /**
     * The warmest day value lands at y = mid and the coldest night value at mHeight - mid, leaving
     * room for the labels above the day line and below the night line.
     */
    private void computeYAxisValues() {
        // Seeding from index 0 of each array is enough, because the loop then visits every index
        // of both arrays.
        int min = mTempNight[0];
        int max = mTempDay[0];

        for (int i = 0; i < LENGTH; ++i) {
            min = Math.min(min, Math.min(mTempDay[i], mTempNight[i]));
            max = Math.max(max, Math.max(mTempDay[i], mTempNight[i]));
        }

        float diff = max - min;
        // mid is the margin a label and its point need at either edge. With density and
        // scaledDensity of 1, mid = 3 + 14 + 10 + 3 = 30, and an mHeight of 300 leaves a range of
        // 240.
        float mid = mSpace + mTextSize + mTextSpace + mRadius;
        float range = mHeight - 2 * mid;

        for (int i = 0; i < LENGTH; ++i) {
            // When every temperature is equal there is no span to scale, so all points go to the
            // vertical centre (150 in the example) instead of dividing by zero.
            if (diff == 0) {
                mYAxisDay[i] = mid + range / 2;
                mYAxisNight[i] = mid + range / 2;
            } else {
                // Example: min 10 and max 30 give k = 240 / 20 = 12. A 30° day then lands at 300 -
                // 30 - 240 = 30, and a 10° night lands at 300 - 30 - 0 = 270.
                float k = range / diff;
                mYAxisDay[i] = mHeight - mid - k * (mTempDay[i] - min);
                mYAxisNight[i] = mHeight - mid - k * (mTempNight[i] - min);
            }
        }
    }

    private void drawChart(Canvas canvas, int color, int[] temperature, float[] yAxis, int type) {
        // setColor also sets the alpha from the colour, so the per-segment alpha below has to come
        // after it.
        mLinePaint.setColor(color);
        mPointPaint.setColor(color);

        for (int i = 0; i < LENGTH; ++i) {
            if (i < LENGTH - 1) {
                // The segment from index 0 to 1 is dashed and faded, and index 0's point and label
                // are faded too, which sets the first column apart.
                if (i == 0) {
                    mLinePaint.setAlpha(0x66);
                    mLinePaint.setPathEffect(new DashPathEffect(new float[]{2 * mDensity, 2 * mDensity}, 0));

                    Path path = new Path();
                    path.moveTo(mXAxis[i], yAxis[i]);
                    path.lineTo(mXAxis[i + 1], yAxis[i + 1]);
                    canvas.drawPath(path, mLinePaint);
                } else {
                    mLinePaint.setAlpha(0xFF);
                    // The dash effect stays on the shared paint, so it is cleared for every later
                    // segment.
                    mLinePaint.setPathEffect(null);

                    canvas.drawLine(mXAxis[i], yAxis[i], mXAxis[i + 1], yAxis[i + 1], mLinePaint);
                }
            }

            // Index 1 gets the larger mRadiusToday dot.
            switch (i) {
                case 1:
                    mPointPaint.setAlpha(0xFF);
                    canvas.drawCircle(mXAxis[i], yAxis[i], mRadiusToday, mPointPaint);
                    break;
                case 0:
                    mPointPaint.setAlpha(0x66);
                    canvas.drawCircle(mXAxis[i], yAxis[i], mRadius, mPointPaint);
                    break;
                default:
                    mPointPaint.setAlpha(0xFF);
                    canvas.drawCircle(mXAxis[i], yAxis[i], mRadius, mPointPaint);
                    break;
            }

            mTextPaint.setAlpha(i == 0 ? 0x66 : 0xFF);
            drawText(canvas, mTextPaint, i, temperature, yAxis, type);
        }
    }

    private void drawText(Canvas canvas, Paint paint, int i, int[] temperature, float[] yAxis, int type) {
        // Type 0 (day) puts the label above the point and type 1 (night) below it.
        switch (type) {
            case 0:
                // The baseline sits mRadius + mTextSpace above the point. With the example
                // numbers, a point at row 30 puts the baseline at 17, and the 14-pixel text
                // reaches up to about row 3, which is the mSpace margin.
                canvas.drawText(temperature[i] + "°", mXAxis[i], yAxis[i] - mRadius - mTextSpace, paint);
                break;
            case 1:
                // Below the point, the baseline is one text height plus mTextSpace down, so the
                // glyphs start about mTextSpace under the point's centre. Any type other than 0 or
                // 1 draws no label.
                canvas.drawText(temperature[i] + "°", mXAxis[i], yAxis[i] + mTextSpace + mTextSize, paint);
                break;
        }
    }

    private void setHeightAndXAxis() {
        mHeight = getHeight();
        // Splits the width into 2 * LENGTH half-columns and centres each point in a pair of them.
        // A width of 800 gives an increment of 50 and x values 50, 150 … 750.
        float increment = getWidth() / (2 * LENGTH);

        for (int i = 0; i < LENGTH; ++i) {
            mXAxis[i] = (2 * i + 1) * increment;
        }
    }

    /**
     * Keeps the caller's array, which must hold LENGTH values; invalidate() redraws.
     */
    public void setTempDay(int[] temperature) {
        this.mTempDay = temperature;
    }

    public void setTempNight(int[] temperature) {
        // Kept by reference like setTempDay, so later writes to the caller's array show at the
        // next draw.
        this.mTempNight = temperature;
    }
}
