/*
 * Shows two read-only picture grids, a "before" set and an "after" set. They are built from
 * comma-separated strings passed in the launching Intent under "begImg" and "endImg". onCreate
 * wires the views and adapters first. loadImages then splits each string into a list, hands it to
 * its adapter, and keeps it so a tapped cell can open SlidePagerDeleteActivity at that index over
 * the same list. A section whose string is null or empty is hidden instead of shown.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicUploadAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServicePicActivity extends BaseActivity {

    private GridView beforeGrid, afterGrid;
    private PicUploadAdapter beforeAdapter, afterAdapter;
    /**
     * Filled in loadImages and read again by the click listeners as the pager's picture list, so
     * grid positions and list indices match one-to-one.
     */
    private List<String> beforeList, afterList;
    private String beforeImgStr, afterImgStr;
    private LinearLayout beforeLayout, afterLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_pic);

        initViews();
        loadImages();
    }

    private void initViews() {
        initTitleBarSimple("服务图库", null, true, false);

        beforeLayout = findViewById(R.id.service_pic_before_layout);
        afterLayout = findViewById(R.id.service_pic_after_layout);
        beforeGrid = findViewById(R.id.service_pic_before_grid);
        afterGrid = findViewById(R.id.service_pic_after_grid);
        // Both adapters start with no data and loadImages adds it later, which is why initViews
        // must run before loadImages in onCreate.
        beforeAdapter = new PicUploadAdapter(this, null, R.layout.item_picture);
        afterAdapter = new PicUploadAdapter(this, null, R.layout.item_picture);
        beforeGrid.setAdapter(beforeAdapter);
        afterGrid.setAdapter(afterAdapter);
        beforeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
                intent.putExtra("pictures", (Serializable) beforeList);
                // Index i is the tapped cell, which is the same index in beforeList because the
                // adapter was filled from that list.
                intent.putExtra("currentPosition", i);
                startActivity(intent);
            }
        });
        afterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
                intent.putExtra("pictures", (Serializable) afterList);
                intent.putExtra("currentPosition", i);
                startActivity(intent);
            }
        });
    }

    @Override
    public void OnClick(View v) {
    }

    private void loadImages() {
        beforeImgStr = getIntent().getStringExtra("begImg");
        afterImgStr = getIntent().getStringExtra("endImg");
        beforeList = new ArrayList<>();
        afterList = new ArrayList<>();

        if (!StringUtils.isEmpty(beforeImgStr)) {
            // Java's split drops trailing empty pieces, so "a.jpg,b.jpg," gives two entries, while
            // an empty piece in the middle, as in "a.jpg,,b.jpg", is kept as an empty string.
            String[] arr = beforeImgStr.split(",");
            for (int i = 0; i < arr.length; i++) {
                beforeList.add(arr[i]);
            }
            beforeAdapter.addData(beforeList);
        } else {
            // Hides the whole before section when the extra is missing or empty, so no blank grid
            // is shown.
            beforeLayout.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(afterImgStr)) {
            String[] arr = afterImgStr.split(",");
            for (int i = 0; i < arr.length; i++) {
                afterList.add(arr[i]);
            }
            afterAdapter.addData(afterList);
        } else {
            afterLayout.setVisibility(View.GONE);
        }
    }

}
