/*
 * Part of the AChartEngine replacement (see ChartFactory): the view that draws a chart.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.chart.BarChart;

public class GraphicalView extends View {

    private final BarChart chart;

    public GraphicalView(Context context, BarChart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimum = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(minimum, widthMeasureSpec), resolveSize(minimum, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, getWidth(), getHeight());
    }
}
