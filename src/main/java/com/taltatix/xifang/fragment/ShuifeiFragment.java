/*
 * Shows tax and fee amounts as an unlabeled pie chart: setbl stores the numbers and generateData
 * turns each one into a colored slice. Callers call setbl and then generateData. If the view does
 * not exist yet, onCreateView draws whatever was stored.
 */
package com.taltatix.xifang.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taltatix.xifang.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/**
 * 税费计算结果饼图：契税、个人所得税、增值税、综合服务费、土地出让金
 */
public class ShuifeiFragment extends Fragment {

    public static final int COLOR_ORANGE = Color.parseColor("#FFBB33");
    public static final int COLOR_GREEN = Color.parseColor("#00B38B");
    public static final int COLOR_BLUE = Color.parseColor("#33B5E5");
    public static final int COLOR_VIOLET = Color.parseColor("#AA66CC");
    public static final int COLOR_RED = Color.parseColor("#FF4444");
    /**
     * 各项颜色，与 jsbllist 的下标一一对应
     */
    private static final int[] sfResId = new int[]{
            COLOR_ORANGE,
            COLOR_GREEN,
            COLOR_BLUE,
            COLOR_VIOLET,
            COLOR_RED
    };

    private PieChartView chart;
    /**
     * 各项税费，由 setbl 传入
     */
    private float[] bl = new float[0];

    public ShuifeiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shuifei_screen, container, false);
        chart = (PieChartView) rootView.findViewById(R.id.chart_shuifei);
        generateData();
        return rootView;
    }

    /**
     * Keeps the caller's array itself, not a copy, and does not redraw. A null argument becomes an
     * empty array.
     */
    public void setbl(float[] bl) {
        this.bl = bl == null ? new float[0] : bl;
    }

    /**
     * 按当前税费重画饼图；视图未创建时只保留数据
     */
    public void generateData() {
        if (chart == null) {
            return;
        }
        List<SliceValue> values = new ArrayList<SliceValue>();
        // Example: bl = {300, 0, 120} gives three slices colored orange, green and blue; the zero
        // slice takes no area.
        for (int i = 0; i < bl.length; i++) {
            values.add(new SliceValue(bl[i], sfResId[i % sfResId.length]));
        }
        PieChartData data = new PieChartData(values);
        data.setHasLabels(false);
        chart.setPieChartData(data);
    }
}
