/*
 * Part of the AChartEngine replacement (see org.achartengine.ChartFactory): how one series is
 * drawn. The bar chart uses the colour and the values' display; the other setters are kept.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private boolean displayChartValues;
    private float chartValuesTextSize = 10;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        this.displayChartValues = displayChartValues;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setChartValuesTextSize(float chartValuesTextSize) {
        this.chartValuesTextSize = chartValuesTextSize;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setDisplayBoundingPoints(boolean display) {
    }

    public void setFillPoints(boolean fill) {
    }

    public void setLineWidth(float lineWidth) {
    }

    /**
     * Values are always centred above the bar here.
     */
    public void setChartValuesTextAlign(Paint.Align align) {
    }
}
