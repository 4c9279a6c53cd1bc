/*
 * Draws a two-slice pie chart of a loan's principal and total interest. A host stores the two
 * amounts with setAru and then calls generateData to rebuild the chart. onCreateView fills the
 * color arrays and draws once, so setAru must run before the view is created, or be followed by
 * generateData. generateData needs the chart view and color arrays, so it only works after
 * onCreateView. The boolean flags shape each rebuilt PieChartData, and the toggle methods flip
 * them, adjust the chart view and redraw.
 */
package com.taltatix.xifang.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taltatix.xifang.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * A fragment showing the loan amount and the interest as a pie chart.
 */
public class PlaceholderFragment extends Fragment {

	
	public static final int COLOR_ORANGE = Color.parseColor("#FFBB33");
	public static final int COLOR_GREEN = Color.parseColor("#00B38B");
	public static final int COLOR_BLUE = Color.parseColor("#33B5E5");
	public static final int COLOR_VIOLET = Color.parseColor("#AA66CC");
	public static final int COLOR_RED = Color.parseColor("#FF4444");
	/**
	 * Slice colors, indexed in parallel with dk so slice i gets color i; reassigned on every
	 * onCreateView.
	 */
	public static int[] imageResId;
	public static int[] sfResId;

	private PieChartView chart;
	private PieChartData data;

	private boolean hasLabels = false;
	private boolean hasLabelsOutside = false;
	private boolean hasCenterCircle = false;
	private boolean hasCenterText1 = false;
	private boolean hasCenterText2 = false;
	private boolean isExploded = false;
	private boolean hasLabelForSelected = false;
	/**
	 * Holds the principal in slot 0 and the interest in slot 1; its fixed length of 2 sets how
	 * many slices generateData builds.
	 */
	private float bl[]=new float[2];
	private float dk[]=new float[2];
	/**
	 * Only the value 0 makes generateData build slices.
	 */
	private int chart_class;

	public PlaceholderFragment() {
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(false);
		View rootView = inflater.inflate(R.layout.fragment_pie_chart,
				container, false);
		// generateData reads these arrays by index, so they must be filled before the generateData
		// call below.
		imageResId =new int[] {
	    		 COLOR_ORANGE,
	    		 COLOR_GREEN,
	    };
		sfResId =new int[] {
				COLOR_ORANGE,
				COLOR_GREEN,
				COLOR_BLUE,
				COLOR_VIOLET,
				COLOR_RED
		};
		chart = (PieChartView) rootView.findViewById(R.id.chart);
		chart.setOnValueTouchListener(new ValueTouchListener());
		 Log.d("wangbo", "hello");
		// Draws whatever dk holds at this moment, which is zeros if setAru has not been called
		// yet.
		generateData();

		return rootView;

	}
	@Override

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

	}

	/**
	 * Reset to default view state
	 */
	private void reset() {
		chart.setCircleFillRatio(1f);
		hasLabels = false;
		hasLabelsOutside = false;
		hasCenterCircle = false;
		hasCenterText1 = false;
		hasCenterText2 = false;
		isExploded = false;
		hasLabelForSelected = false;
	}


	private class ValueTouchListener implements PieChartOnValueSelectListener {

		@Override
		public void onValueSelected(int arcIndex, SliceValue value) {
		}

		@Override
		public void onValueDeselected() {

		}

	}

	/**
	 * Generates values for pie chart
	 *
	 */
	public void generateData() {
		Log.d("wangbo", "generdata");
		List<SliceValue> values = new ArrayList<SliceValue>();

		// Any other chart_class leaves the list empty, giving a PieChartData with no slices and a
		// blank chart.
		if(chart_class==0)
		{
		for(int i = 0; i<dk.length;i++) {
		    Log.d("wangbo", "dk0"+dk[i]);

				Log.d("wangbo", "sfResId="+sfResId[i]);
				// The slice takes the raw amount, and the library sizes slices by share of the
				// sum. For example, dk = {1,200,000, 32,099} gives a principal slice of about
				// 97.4%.
				SliceValue sliceValue = new SliceValue(dk[i], imageResId[i]);
				values.add(sliceValue);


		}
		}
		data = new PieChartData(values);
		data.setHasLabels(hasLabels);
		data.setHasLabelsOnlyForSelected(hasLabelForSelected);
		data.setHasLabelsOutside(hasLabelsOutside);
		data.setHasCenterCircle(hasCenterCircle);

		if (isExploded) {
			data.setSlicesSpacing(24);
		}

		if (hasCenterText1) {
			data.setCenterText1("Hello!");

			// Get roboto-italic font.
			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
					"Roboto-Italic.ttf");
			data.setCenterText1Typeface(tf);

			// Get font size from dimens.xml and convert it to sp(library uses sp values).
			data.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity,
					(int) getResources().getDimension(R.dimen.pie_chart_text1_size)));
		}

		if (hasCenterText2) {
			data.setCenterText2("Charts (Roboto Italic)");

			Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
					"Roboto-Italic.ttf");

			data.setCenterText2Typeface(tf);
			data.setCenterText2FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity,
					(int) getResources().getDimension(R.dimen.pie_chart_text2_size)));
		}

		// Replacing the chart's data makes the view redraw with the rebuilt slices and flags.
		chart.setPieChartData(data);
	}

	private void explodeChart() {
		isExploded = !isExploded;
		generateData();
	}

	private void toggleLabelsOutside() {
		// has labels have to be true:P
		hasLabelsOutside = !hasLabelsOutside;
		// Outside labels force all-slice labels on and selection-only labels off, and value
		// selection on the view is disabled to match.
		if (hasLabelsOutside) {
			hasLabels = true;
			hasLabelForSelected = false;
			chart.setValueSelectionEnabled(hasLabelForSelected);
		}

		if (hasLabelsOutside) {
			// Shrinks the pie to 70% of the view while labels sit outside and restores full size
			// otherwise.
			chart.setCircleFillRatio(0.7f);
		} else {
			chart.setCircleFillRatio(1.0f);
		}

		generateData();
	}

	private void toggleLabels() {
		hasLabels = !hasLabels;

		if (hasLabels) {
			hasLabelForSelected = false;
			chart.setValueSelectionEnabled(hasLabelForSelected);
			if (hasLabelsOutside) {
				chart.setCircleFillRatio(0.7f);
			} else {
				chart.setCircleFillRatio(1.0f);
			}
		}

		generateData();
	}

	private void toggleLabelForSelected() {
		hasLabelForSelected = !hasLabelForSelected;

		chart.setValueSelectionEnabled(hasLabelForSelected);

		if (hasLabelForSelected) {
			hasLabels = false;
			hasLabelsOutside = false;

			// hasLabelsOutside was just cleared above, so this branch always takes the 1.0 ratio.
			if (hasLabelsOutside) {
				chart.setCircleFillRatio(0.7f);
			} else {
				chart.setCircleFillRatio(1.0f);
			}
		}

		generateData();
	}

	private void prepareDataAnimation() {
		for (SliceValue value : data.getValues()) {
			// Each slice gets a random target between 15 and 45, which the library animates
			// toward.
			value.setTarget((float) Math.random() * 30 + 15);
		}
	}

	public void setAru(float ze, float lx,int chart_class) {

		Log.d("wangbo","dk="+dk);
		// Overwrites both slots in place; the chart does not change until generateData runs.
		dk[0] = ze;
		dk[1] = lx;
		this.chart_class=chart_class;
	}
	public void setbl(float []bl,int chart_class)
	{
		this.bl=bl;
		this.chart_class=chart_class;
	}

}
