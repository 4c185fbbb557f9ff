/*
 * Lists weight history records in a vertical RecyclerView through WeightHistoryAdapter, filled
 * here with one hard-coded WeightHistoryBean. Tapping any row opens WeightHistoryDetailActivity
 * with no extras, so the detail screen is not told which row was chosen.
 */
package com.prideto.wear.ui.activity.weight;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prideto.wear.R;
import com.prideto.wear.adapter.WeightHistoryAdapter;
import com.prideto.wear.bean.WeightHistoryBean;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 */
public class WeightHistoryActivity extends BaseTitleBarActivity {
    private RecyclerView recyclerview;
    private WeightHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_history, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);

        initView();
        initEvent();
    }

    private void initView() {
        recyclerview = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new WeightHistoryAdapter();

        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);

        // Each field is stored as a ready-to-show string with its unit attached, not as a number.
        List<WeightHistoryBean> testData = new ArrayList<WeightHistoryBean>();
        WeightHistoryBean bean = new WeightHistoryBean();
        bean.setWeight("64.0公斤");
        bean.setZhifang("30.6%");
        bean.setGuge("24.0公斤");
        bean.setTime("2020/4/15 10:40");
        testData.add(bean);

        // setList hands the adapter this single-item list.
        adapter.setList(testData);
    }

    private void initEvent() {
        // The position i is not used; every row leads to the same screen.
        adapter.setOnItemClickListener((adapter1, view, i) -> {
            Intent intent = new Intent(getActivity(), WeightHistoryDetailActivity.class);
            startActivity(intent);
        });
    }
}
