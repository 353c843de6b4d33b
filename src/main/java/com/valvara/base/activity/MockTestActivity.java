/*
 * Shows a bar chart of past mock-test results for one topic, with a button that starts a new test.
 * loadData fetches the topic, its per-result statistics and the number of tests taken. loadUI then
 * installs MockTestLayout, draws the chart into topFrame and labels the start button with the
 * question count. This class fills the view fields only through the public setters, and openChart
 * and loadUI read them, so they must be set by the time loadUI reaches them. Screenshot mode
 * replaces the real statistics with fixed sample data.
 */
package com.valvara.base.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvara.base.R;
import com.valvara.base.layout.MockTestLayout;
import com.valvara.base.provider.ActivityTrafficController;
import com.valvara.base.provider.DataHandler;
import com.valvara.base.provider.StatsHandler;
import com.valvara.base.provider.UserPreferencesManager;
import com.valvara.base.util.Constants;
import com.valvara.base.util.UIUtils;
import com.valvara.base.util.ValvaraException;
import com.valvara.base.vo.ApplicationDetails;
import com.valvara.base.vo.Topic;

import java.util.ArrayList;
import java.util.HashMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MockTestActivity extends BaseActivity implements Constants {

	/**
	 * Maps each result kind to one count per past test; index i belongs to test i+1. loadData
	 * replaces the whole map.
	 */
	HashMap<ResultType, ArrayList<Integer>> mockTestStatistics = new HashMap<ResultType, ArrayList<Integer>>();
	private LinearLayout topFrame;
	private Button mockTestStartButton;
	private Topic topic;
	/**
	 * Number of tests to chart. openChart reads this many entries from each statistics list, and
	 * screenshot mode forces it to 6.
	 */
	private int numberOfSeries;
	private String savedSpecialization;
	private TextView specializationTextView;

	public void setSpecializationTextView(TextView specializationTextView) {
		this.specializationTextView = specializationTextView;
	}

	@Override
	protected void loadUI(Bundle bundle) throws ValvaraException {
		setLayout(new MockTestLayout());
		openChart();
		UIUtils.setTopFrameHeightForChart(this, topFrame);
		Typeface boldFont = UIUtils.getFont(getAssets(), "fonts/Roboto-Bold.ttf");
		mockTestStartButton.setTextColor(ApplicationDetails.getBeginTestButtonTextColor());
		mockTestStartButton.setTypeface(boldFont, Typeface.BOLD);

		// A saved count is read only when a specialist main title is configured. A result of 0
		// falls back to the maximum, so with nothing saved and a maximum of 50 the count is 50.
		int savedTestQuestionCount = 0;
		if (!ApplicationDetails.getMockTestSpecialistTopicMainTitle().isEmpty()) {
			savedTestQuestionCount = UserPreferencesManager.getInstance(this).getMockTestQuestionCount();
		}
		if (savedTestQuestionCount == 0) {
			savedTestQuestionCount = ApplicationDetails.getMockTestMaxQuestions();
		}

		int noOfQuestionToBeSelected = savedTestQuestionCount;
		// In the testing phase the test uses every relevant question; with 120 relevant questions
		// the count becomes 120.
		if (ApplicationDetails.isTestingPhaseActive()) {
			noOfQuestionToBeSelected = topic.getRelevantQuestionIds(this).size();
		}

		// The label reads as selected over available. For example, 50 chosen out of 120 relevant
		// questions appends "50/120" to the localized prompt.
		mockTestStartButton.setText(UIUtils.getDisplayText(this, R.string.begin_the_test)
				+ " " + noOfQuestionToBeSelected + "/" + topic.getRelevantQuestionIds(this).size());
		mockTestStartButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mockTestStartButton.setOnClickListener(ActivityTrafficController.getStartQuizListenerForMockTestActivity(this));

		if (!ApplicationDetails.getMockTestSpecialistTopicMainTitle().isEmpty()) {
			savedSpecialization = UserPreferencesManager.getInstance(this).getSpecialization();
			// NEC apps show the chosen exam name instead of the stored specialization.
			if (ApplicationDetails.isNECApp()) {
				savedSpecialization = UserPreferencesManager.getInstance(this).getNECExamSyllabus().examName;
			}
			String specializationText = "Specialization\n" + savedSpecialization;
			SpannableString styledText = new SpannableString(specializationText);
			// The span covers characters 0 to 14, which are exactly the 14 letters of
			// "Specialization". Only the heading is bold, and the name on the next line stays
			// regular.
			styledText.setSpan(new StyleSpan(Typeface.BOLD), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			specializationTextView.setText(styledText);
		}
	}

	@Override
	protected void updateUI() {

	}

	@Override
	protected void loadData() throws ValvaraException {
		// Looks the topic up again in DataHandler by the bundle topic's main title and title. The
		// chart and the question counts then use that result, not the object held in the bundle.
		topic = DataHandler.getInstance(this).getTopic(getBaseBundle().getTopic().getMainTitle(), getBaseBundle().getTopic().getTitle());
		mockTestStatistics = StatsHandler.getInstance(this).getTestStats(topic);
		numberOfSeries = StatsHandler.getInstance(this).getNumberOfTestsTakenUntilNow(topic);
	}

	@Override
	protected void resume() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the frame height is recomputed here. The chart is not rebuilt, so its legend size
		// stays as chosen when it was created.
		super.onConfigurationChanged(newConfig);
		UIUtils.setTopFrameHeightForChart(this, topFrame);
	}


	private void openChart() {
		XYSeries correctSeries = new XYSeries(UIUtils.getDisplayText(this, R.string.correct));
		XYSeries incorrectSeries = new XYSeries(UIUtils.getDisplayText(this, R.string.incorrect));
		XYSeries skippedSeries = new XYSeries(UIUtils.getDisplayText(this, R.string.skipped));
		// Fixed values for six tests replace the real statistics, so the chart looks the same
		// whatever has been stored.
		if (ApplicationDetails.isScreenShotModeEnabled()) {
			numberOfSeries = 6;
			int[] correctScores = new int[] {11, 15, 35, 42, 47, 50};
			int[] incorrectScores = new int[] {30, 25, 8, 5, 0, 0};
			int[] unattemptedScores = new int[] {9, 10, 10, 3, 3, 0};
			for (int i = 0; i < numberOfSeries; i++) {
				correctSeries.add(i, correctScores[i]);
				incorrectSeries.add(i, incorrectScores[i]);
				skippedSeries.add(i, unattemptedScores[i]);
			}
		} else {
			// Each of the three result lists must hold at least numberOfSeries entries, or get(i)
			// throws.
			for (int i = 0; i < numberOfSeries; i++) {
				correctSeries.add(i, mockTestStatistics.get(ResultType.CORRECT).get(i));
				incorrectSeries.add(i, mockTestStatistics.get(ResultType.INCORRECT).get(i));
				skippedSeries.add(i, mockTestStatistics.get(ResultType.UNATTEMPTED).get(i));
			}
		}
		XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
		dataSet.addSeries(correctSeries);
		dataSet.addSeries(incorrectSeries);
		dataSet.addSeries(skippedSeries);
		XYSeriesRenderer correctRenderer = new XYSeriesRenderer();
		correctRenderer.setColor(Color.parseColor(ResultType.CORRECT.getColor()));
		correctRenderer.setDisplayBoundingPoints(false);
		correctRenderer.setFillPoints(true);
		correctRenderer.setLineWidth(2);
		correctRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
		correctRenderer.setChartValuesTextSize(14);
		correctRenderer.setDisplayChartValues(true);
		XYSeriesRenderer incorrectRenderer = new XYSeriesRenderer();
		incorrectRenderer.setColor(Color.parseColor(ResultType.INCORRECT.getColor()));
		incorrectRenderer.setDisplayBoundingPoints(false);
		incorrectRenderer.setFillPoints(true);
		incorrectRenderer.setLineWidth(2);
		incorrectRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
		incorrectRenderer.setChartValuesTextSize(14);
		incorrectRenderer.setDisplayChartValues(true);
		// Large screens get 18dp legend text, and other screens 14dp in either orientation. Any
		// other orientation value leaves it at 0.
		int legendTextSize = 0;
		if (UIUtils.isScreenLayoutSizeBig(this)) {
			legendTextSize = UIUtils.convertDPToPixels(getResources().getDisplayMetrics(), 18);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			legendTextSize = UIUtils.convertDPToPixels(getResources().getDisplayMetrics(), 14);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			legendTextSize = UIUtils.convertDPToPixels(getResources().getDisplayMetrics(), 14);
		}
		XYSeriesRenderer skippedRenderer = new XYSeriesRenderer();
		skippedRenderer.setColor(Color.parseColor(ResultType.UNATTEMPTED.getColor()));
		skippedRenderer.setDisplayBoundingPoints(false);
		skippedRenderer.setFillPoints(true);
		skippedRenderer.setLineWidth(2);
		skippedRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);
		skippedRenderer.setChartValuesTextSize(14);
		skippedRenderer.setDisplayChartValues(true);
		XYMultipleSeriesRenderer multipleRenderer = new XYMultipleSeriesRenderer();
		multipleRenderer.setFitLegend(true);
		multipleRenderer.setInScroll(true);
		multipleRenderer.setShowAxes(false);
		multipleRenderer.setMargins(new int[] {40, 65, 50, 0});
		multipleRenderer.setZoomRate(0.2f);
		multipleRenderer.setZoomEnabled(false, false);
		// A single test uses spacing -0.7 instead of the 0.3 used for two or more tests.
		if (numberOfSeries > 1) {
			multipleRenderer.setBarSpacing(0.3f);
		} else {
			multipleRenderer.setBarSpacing(-0.7);
		}
		multipleRenderer.setYLabels(10);
		// The X range from -0.5 to 5 shows up to six tests at once. Horizontal panning, bounded by
		// the pan limits below, reaches the rest.
		multipleRenderer.setXAxisMin(-0.5);
		multipleRenderer.setXAxisMax(5);
		multipleRenderer.setYAxisMin(0);
		// The Y axis tops out two above the maximum question count, for example 52 when the
		// maximum is 50.
		multipleRenderer.setYAxisMax(ApplicationDetails.getMockTestMaxQuestions() +  2);
		multipleRenderer.setAxisTitleTextSize(20);
		multipleRenderer.setAxesColor(Color.BLACK);
		multipleRenderer.setGridColor(Color.GRAY);
		multipleRenderer.setShowGridX(true);
		// Numeric X labels are turned off, and the loop below labels bar i as test i+1, so the
		// first test reads "1".
		multipleRenderer.setXLabels(0);
		multipleRenderer.setPanEnabled(true, false);
		multipleRenderer.setPanLimits(new double[] {-0.5, numberOfSeries, 0, numberOfSeries});
		multipleRenderer.setLegendTextSize(legendTextSize);
		multipleRenderer.setLabelsColor(Color.BLACK);
		multipleRenderer.setLabelsTextSize(20);
		multipleRenderer.setXLabelsColor(Color.BLACK);
		multipleRenderer.setXTitle(UIUtils.getDisplayText(this, R.string.tests));
		multipleRenderer.setYLabelsPadding(15);
		multipleRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		multipleRenderer.setYLabelsColor(0, Color.BLACK);
		multipleRenderer.setYTitle(UIUtils.getDisplayText(this, R.string.scores));
		for (int i = 0; i < numberOfSeries; i++) {
			multipleRenderer.addXTextLabel(i, "" + (i + 1));
		}
		// Renderers are added in the same order as the series in the dataset. The chart pairs them
		// by that order, so correct, incorrect and skipped each get their own colour.
		multipleRenderer.addSeriesRenderer(correctRenderer);
		multipleRenderer.addSeriesRenderer(incorrectRenderer);
		multipleRenderer.addSeriesRenderer(skippedRenderer);
		GraphicalView chartView = ChartFactory.getBarChartView(this, dataSet, multipleRenderer, BarChart.Type.DEFAULT);
		topFrame.addView(chartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public LinearLayout getTopFrame() {
		return topFrame;
	}

	public void setTopFrame(LinearLayout topFrame) {
		this.topFrame = topFrame;
	}

	public Button getMockTestStartButton() {
		return mockTestStartButton;
	}

	public void setMockTestStartButton(Button mockTestStartButton) {
		this.mockTestStartButton = mockTestStartButton;
	}

	public Topic getTopic() {
		return topic;
	}

}
