/*
 * Part of the AChartEngine replacement (see org.achartengine.ChartFactory): draws each series'
 * bars side by side at their x value, in the series renderer's colour, with the y grid, the
 * values, the x labels, the axis titles and a legend.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class BarChart {

    public enum Type {DEFAULT, STACKED}

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    /**
     * The type is ignored: STACKED draws bars side by side here, where AChartEngine stacks them.
     */
    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    public void draw(Canvas canvas, int width, int height) {
        int[] margins = renderer.getMargins();
        float legendHeight = renderer.getLegendTextSize() * 2;
        float left = margins[1], top = margins[0], right = width - margins[3];
        float bottom = height - margins[2] - legendHeight;
        if (right <= left || bottom <= top) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
        double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
        float xScale = (float) ((right - left) / (xMax - xMin));
        float yScale = (float) ((bottom - top) / (yMax - yMin));

        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setColor(renderer.getGridColor());
        int yLabels = Math.max(1, renderer.getYLabels());
        // labels closer than their text's height would overlap: every n-th one is drawn
        int every = (int) Math.ceil(paint.getTextSize() / ((bottom - top) / yLabels));
        for (int i = 0; i <= yLabels; i += Math.max(1, every)) {
            double value = yMin + (yMax - yMin) * i / yLabels;
            float y = bottom - (float) ((value - yMin) * yScale);
            paint.setColor(renderer.getGridColor());
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.valueOf(Math.round(value)), left - 4, y + paint.getTextSize() / 3, paint);
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);

        // bars and x labels panned out of the plot are cut at its left and right edges
        canvas.save();
        canvas.clipRect(left, 0, right, height);
        int seriesCount = dataset.getSeriesCount();
        float slot = xScale / (float) (1 + Math.max(0, renderer.getBarSpacing()));
        float barWidth = slot / Math.max(1, seriesCount);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                float x0 = left + (float) ((series.getX(i) - xMin) * xScale) - slot / 2 + s * barWidth;
                float y0 = bottom - (float) ((series.getY(i) - yMin) * yScale);
                paint.setColor(seriesRenderer.getColor());
                canvas.drawRect(x0, y0, x0 + barWidth, bottom, paint);
                if (seriesRenderer.isDisplayChartValues()) {
                    paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(Math.round(series.getY(i))), x0 + barWidth / 2, y0 - 4, paint);
                }
            }
        }

        paint.setColor(renderer.getXLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        // Only the added text labels are drawn, with no numeric x labels, which AChartEngine draws
        // unless their count is set to zero.
        for (java.util.Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            float x = left + (float) ((label.getKey() - xMin) * xScale);
            canvas.drawText(label.getValue(), x, bottom + paint.getTextSize() + 4, paint);
        }
        canvas.restore();
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getAxisTitleTextSize());
        if (renderer.getXTitle() != null) {
            canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + paint.getTextSize() * 2 + 8, paint);
        }
        if (renderer.getYTitle() != null) {
            canvas.save();
            canvas.rotate(-90, paint.getTextSize(), (top + bottom) / 2);
            canvas.drawText(renderer.getYTitle(), paint.getTextSize(), (top + bottom) / 2, paint);
            canvas.restore();
        }

        paint.setTextSize(renderer.getLegendTextSize());
        paint.setTextAlign(Paint.Align.LEFT);
        float legendX = left;
        float legendY = height - legendHeight / 3;
        for (int s = 0; s < seriesCount; s++) {
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            float box = paint.getTextSize();
            canvas.drawRect(legendX, legendY - box, legendX + box, legendY, paint);
            paint.setColor(renderer.getLabelsColor());
            String title = dataset.getSeriesAt(s).getTitle();
            canvas.drawText(title, legendX + box * 1.3f, legendY, paint);
            legendX += box * 2.3f + paint.measureText(title);
        }
    }
}
