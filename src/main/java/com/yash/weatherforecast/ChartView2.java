/*
 * Draws a line chart of 48 temperatures across the view's width, with a dot and a degree label at
 * each point. The first draw reads the view's size once to fix the height and the evenly spaced x
 * positions. Every draw then rescales the y positions from the current temperature array and draws
 * the segments, dots and labels. setTempDay swaps in the array used by the next draw, and that
 * array needs at least 48 entries because every index loop runs to LENGTH.
 */
package com.yash.weatherforecast;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ChartView2 extends View {
    private float mSpace;
    private float mDensity;
    private float mTextSpace;
    private float mTextSize;
    private int mHeight;
    private float mRadius;
    private float mRadiusToday;

    private Paint mLinePaint;
    private Paint mPointPaint;
    private Paint mTextPaint;

    private int mColorDay;

    /**
     * LENGTH sets the number of points, and every array and loop here is sized by it.
     */
    private static final int LENGTH =48;
    private float[] mXAxis = new float[LENGTH];
    private float[] mYAxisDay = new float[LENGTH];
    private int[] mTempDay = new int[LENGTH];

    public ChartView2(Context context) {
        super(context);
        init(context, null);
    }

    public ChartView2(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        init(context,attributeSet);
    }
    private void init(Context context, AttributeSet attributeSet) {
        // Defaults are the accent colour, opaque white and 14sp.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ChartView2);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.ChartView2_textSizeChart, (int) (14 * getResources().getDisplayMetrics().scaledDensity));
        mColorDay = typedArray.getColor(R.styleable.ChartView2_dayColor, getResources().getColor(R.color.colorAccent));
        int textColor = typedArray.getColor(R.styleable.ChartView2_textColorChart, Color.WHITE);
        typedArray.recycle();

        mDensity = getResources().getDisplayMetrics().density;

        // These sizes are in dp scaled by density, so at density 2 the dot radius is 6px and the
        // label gap is 20px.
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
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A zero height means the view has not been measured yet; after the first draw the height
        // and x positions stay cached, so a later resize does not re-space them.
        if (mHeight == 0) {
            setHeightAndXAxis();
        }
        computeYAxisValues();
        drawChart(canvas, mColorDay, mTempDay, mYAxisDay, 0);
    }

    private void computeYAxisValues() {
        int min = mTempDay[0];
        int max = mTempDay[0];

        for (int temp : mTempDay) {
            if (temp < min) {
                min = temp;
            }

            if (temp > max) {
                max = temp;
            }
        }

        float diff = max - min;
        // mid is the margin kept at the top and bottom for a label plus a dot. At density 1 with
        // 14px text it is 3+14+10+3=30, so a 200px view leaves a range of 140.
        float mid = mSpace + mTextSize + mTextSpace + mRadius;
        float range = mHeight - 2 * mid;

        // When every temperature is equal, the line is drawn flat at the vertical centre, which
        // also avoids dividing by zero.
        if (diff == 0) {

            for (int i = 0; i < LENGTH; ++i) {
                mYAxisDay[i] = mid + range / 2;
            }
        } else {
            float k = range / diff;

            for (int i = 0; i < LENGTH; ++i) {
                // Screen y grows downward, so the minimum lands at mHeight-mid and the maximum at
                // mid. For temperatures 10..20 with range 140, k=14, and 15 maps to 200-30-70=100.
                mYAxisDay[i] = mHeight - mid - k * (mTempDay[i] - min);
            }
        }
    }

    private void drawChart(Canvas canvas, int color, int[] temperature, float[] yAxis, int type) {

        mLinePaint.setColor(color);
        mPointPaint.setColor(color);

        for (int i = 0; i < LENGTH; ++i) {
            // The last point has no following segment.
            if (i < LENGTH - 1) {
                // The first segment is dashed and drawn at about 40% alpha.
                if (i == 0) {
                    mLinePaint.setAlpha(0x66);
                    mLinePaint.setPathEffect(new DashPathEffect(new float[]{2 * mDensity, 2 * mDensity}, 0));

                    Path path = new Path();
                    path.moveTo(mXAxis[i], yAxis[i]);
                    path.lineTo(mXAxis[i + 1], yAxis[i + 1]);
                    canvas.drawPath(path, mLinePaint);
                } else {
                    // Alpha and path effect are reset on each pass because the shared paint keeps
                    // the dashed settings from index 0.
                    mLinePaint.setAlpha(0xFF);
                    mLinePaint.setPathEffect(null);

                    canvas.drawLine(mXAxis[i], yAxis[i], mXAxis[i + 1], yAxis[i + 1], mLinePaint);
                }
            }

            switch (i) {
                // Index 1 gets the larger mRadiusToday dot; the order of the cases has no effect.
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

            if (i == 0) {
                mTextPaint.setAlpha(0x66);
                drawText(canvas, mTextPaint, i, temperature, yAxis, type);
            } else {
                mTextPaint.setAlpha(0xFF);
                drawText(canvas, mTextPaint, i, temperature, yAxis, type);
            }
        }
    }

    private void drawText(Canvas canvas, Paint paint, int i, int[] temperature, float[] yAxis, int type) {
        // Type 0 puts the label above the dot, and type 1 puts it below, adding mTextSize because
        // y is the text baseline.
        switch (type) {
            case 0:
                canvas.drawText(temperature[i] + "°", mXAxis[i], yAxis[i] - mRadius - mTextSpace, paint);
                break;
            case 1:
                canvas.drawText(temperature[i] + "°", mXAxis[i], yAxis[i] + mTextSpace + mTextSize, paint);
                break;
        }
    }

    private void setHeightAndXAxis() {
        mHeight = getHeight();
        // This is integer division before conversion to float, so a width of 1000 gives 10 and
        // points at 10, 30, …, 950, each centred in its slot.
        float increment = getWidth() / (2 * LENGTH);

        for (int i = 0; i < LENGTH; ++i) {
            mXAxis[i] = (2 * i + 1) * increment;
        }
    }

    public void setTempDay(int[] temperature) {
        // The array itself is stored, and the y positions are recomputed from it on the next
        // onDraw.
        this.mTempDay = temperature;
    }
}
