/*
 * Draws each set as a straight polyline coloured and sized from the set, without the mode,
 * circles, fill, value labels, axes and legend that MPAndroidChart's renderer draws.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart (not served by any registry): draws each data set as a plain line
 * through its points, scaled to the view.
 */
public class LineChart extends BarLineChartBase<LineData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData data = getData();
        if (data == null) {
            return;
        }
        float yMin = getAxisLeft().getAxisMinimum() != null ? getAxisLeft().getAxisMinimum() : data.getYMin();
        float xSpan = Math.max(data.getXMax() - data.getXMin(), 1f);
        float ySpan = Math.max(data.getYMax() - yMin, 1f);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            Path path = new Path();
            for (Entry entry : set.getValues()) {
                float x = (entry.getX() - data.getXMin()) / xSpan * getWidth();
                float y = getHeight() - (entry.getY() - yMin) / ySpan * getHeight();
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
        }
    }
}
