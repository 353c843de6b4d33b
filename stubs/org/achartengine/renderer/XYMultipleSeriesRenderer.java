/*
 * Part of the AChartEngine replacement (see org.achartengine.ChartFactory): how the whole chart
 * is drawn. The bar chart uses the margins, axis ranges, bar spacing, grid, labels, titles,
 * legend size and series renderers, the GraphicalView its x pan settings; the other setters
 * (zoom, scrolling) do nothing.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private int[] margins = {20, 30, 10, 20};
    private double barSpacing;
    private int yLabels = 5;
    private double xAxisMin, xAxisMax = 1, yAxisMin, yAxisMax = 1;
    private float axisTitleTextSize = 12, legendTextSize = 12, labelsTextSize = 10;
    private int axesColor = Color.LTGRAY, gridColor = Color.argb(75, 200, 200, 200);
    private int labelsColor = Color.LTGRAY, xLabelsColor = Color.LTGRAY;
    private String xTitle, yTitle;
    private boolean panXEnabled;
    private double[] panLimits;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    public void setBarSpacing(double barSpacing) {
        this.barSpacing = barSpacing;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    public void setYLabels(int yLabels) {
        this.yLabels = yLabels;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public String getYTitle() {
        return yTitle;
    }

    /**
     * Ignored: y labels take the labels colour, unlike AChartEngine's per-scale y label colour.
     */
    public void setYLabelsColor(int scale, int color) {
    }

    public void setFitLegend(boolean fit) {
    }

    public void setInScroll(boolean inScroll) {
    }

    /**
     * Ignored: the bottom axis line is always drawn, while AChartEngine hides the axes when this
     * is false.
     */
    public void setShowAxes(boolean showAxes) {
    }

    public void setZoomRate(float rate) {
    }

    public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
    }

    /**
     * Ignored, unlike AChartEngine, which shows or hides grid lines by it.
     */
    public void setShowGridX(boolean showGrid) {
    }

    /**
     * Ignored: no numeric x labels appear, while AChartEngine draws about this many.
     */
    public void setXLabels(int xLabels) {
    }

    /**
     * Only the x flag is kept; AChartEngine also pans y by the second flag.
     */
    public void setPanEnabled(boolean xEnabled, boolean yEnabled) {
        panXEnabled = xEnabled;
    }

    public boolean isPanXEnabled() {
        return panXEnabled;
    }

    /** {xMin, xMax, yMin, yMax} that panning stays within. */
    public void setPanLimits(double[] limits) {
        // GraphicalView uses only the first two entries here.
        panLimits = limits;
    }

    public double[] getPanLimits() {
        return panLimits;
    }

    /**
     * Ignored; y labels always sit right-aligned four pixels left of the plot.
     */
    public void setYLabelsPadding(float padding) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }
}
