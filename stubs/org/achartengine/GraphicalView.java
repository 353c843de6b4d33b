/*
 * Part of the AChartEngine replacement (see ChartFactory): the view that draws a chart and, where
 * the renderer enables x panning, shifts the shown x range by a horizontal drag within the pan
 * limits.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {

    private final BarChart chart;
    private float lastX;

    public GraphicalView(Context context, BarChart chart) {
        super(context);
        this.chart = chart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        chart.draw(canvas, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        XYMultipleSeriesRenderer renderer = chart.getRenderer();
        if (!renderer.isPanXEnabled()) {
            return false;
        }
        // Only x pans and nothing zooms, unlike AChartEngine's touch handling.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int[] margins = renderer.getMargins();
            double min = renderer.getXAxisMin(), max = renderer.getXAxisMax();
            double delta = (lastX - event.getX()) * (max - min) / (getWidth() - margins[1] - margins[3]);
            double[] limits = renderer.getPanLimits();
            if (limits != null) {
                delta = Math.max(delta, Math.min(0, limits[0] - min));
                delta = Math.min(delta, Math.max(0, limits[1] - max));
            }
            renderer.setXAxisMin(min + delta);
            renderer.setXAxisMax(max + delta);
            invalidate();
        }
        lastX = event.getX();
        return true;
    }
}
