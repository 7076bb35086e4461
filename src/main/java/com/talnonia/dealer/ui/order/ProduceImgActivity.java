/*
 * Shows a grid of product pictures whose list arrives as one comma-separated imgIds extra, and
 * opens a full-screen pager when a picture is tapped. The title comes from the tittle extra,
 * falling back to 产品图片, and the second title appends 列表. loadImages builds imageUrls and gives it
 * to the adapter; the click handler passes that same list and the tapped position to
 * SlidePagerDeleteActivity.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicUploadAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品图片
 */

public class ProduceImgActivity extends BaseActivity {
    private GridView imageGrid;
    private PicUploadAdapter imageAdapter;
    private TextView titleText2;

    private String imgIds;
    private List<String> imageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produce_img);
        initViews();
        loadImages();
    }

    private void initViews() {
        String titles = "产品图片";

        if (getIntent() != null) {
            // An empty or missing tittle extra keeps the default title.
            titles = StringUtils.isEmpty(getIntent().getStringExtra("tittle")) ? "产品图片" : getIntent().getStringExtra("tittle");
        }
        initTitleBarSimple(titles, null, true, false);
        imageGrid = (GridView) findViewById(R.id.produce_img_grid);
        titleText2 = (TextView) findViewById(R.id.tittle_tv);
        titleText2.setText(titles + "列表");

        imageAdapter = new PicUploadAdapter(this, null, R.layout.item_picture);
        imageGrid.setAdapter(imageAdapter);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
                // The ArrayList built in loadImages is sent as Serializable, together with the
                // tapped grid position.
                intent.putExtra("pictures", (Serializable) imageUrls);
                intent.putExtra("currentPosition", position);
                startActivity(intent);
            }
        });
    }

    private void loadImages() {
        imgIds = getIntent().getStringExtra("imgIds");
        imageUrls = new ArrayList<>();
        // A missing or empty imgIds leaves the grid empty; otherwise "a,b,c" becomes three entries
        // in order.
        if (!StringUtils.isEmpty(imgIds)) {
            String[] imageIds = imgIds.split(",");
            for (int i = 0; i < imageIds.length; i++) {
                imageUrls.add(imageIds[i]);
            }

            imageAdapter.addData(imageUrls);
        }
    }

    /**
     * Left empty: no view in this class registers the activity as its click listener.
     */
    @Override
    public void OnClick(View v) {

    }

}
