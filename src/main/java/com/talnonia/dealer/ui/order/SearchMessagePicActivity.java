/*
 * Shows the pictures of one order message in a grid, taken from the comma-separated ImgIds extra,
 * and opens SlidePagerDeleteActivity at the tapped position. loadImages fills picUrls once, and
 * the click handler passes that same list on.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicUploadAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;
import com.talnonia.dealer.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 留言图片
 */
public class SearchMessagePicActivity extends BaseActivity {
    private GridView picGrid;
    private PicUploadAdapter picAdapter;
    private String imgIds;
    private List<String> picUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_message_pic);
        initViews();
        loadImages();
    }

    private void initViews() {
        initTitleBarSimple("留言图片", null, true, false);
        picGrid = (GridView) findViewById(R.id.message_pic_grid);
        picAdapter = new PicUploadAdapter(this, null, R.layout.item_picture);
        picGrid.setAdapter(picAdapter);

        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
                intent.putExtra("pictures", (Serializable) picUrls);
                intent.putExtra("currentPosition", position);
                startActivity(intent);
            }
        });
    }

    private void loadImages() {
        // The key is ImgIds with a capital I, matching the extra that OrderMessageActivity sends.
        imgIds = getIntent().getStringExtra("ImgIds");
        picUrls = new ArrayList<>();
        // Missing or empty ids leave the grid empty; "x,y" gives two pictures, and because split
        // drops trailing empty parts, "x," gives one.
        if (!StringUtils.isEmpty(imgIds)) {
            String[] imageIds = imgIds.split(",");
            for (int i = 0; i < imageIds.length; i++) {
                picUrls.add(imageIds[i]);
            }

            picAdapter.addData(picUrls);
        }
    }

    /**
     * Left empty: no view in this class uses the activity as its click listener.
     */
    @Override
    public void OnClick(View v) {

    }

}
