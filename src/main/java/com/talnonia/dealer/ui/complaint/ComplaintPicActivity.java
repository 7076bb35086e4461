/*
 * Shows complaint pictures in a grid, built from a comma-separated ImgIds extra, and opens a
 * full-screen pager at the tapped position. loadImages splits the string into imageList and hands
 * it to the adapter, and the click listener passes that same list and the position to
 * SlidePagerDeleteActivity.
 */
package com.talnonia.dealer.ui.complaint;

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

public class ComplaintPicActivity extends BaseActivity {
    private GridView gridView;

    private PicUploadAdapter pictureAdapter;

    private String imgIds;

    private List<String> imageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_pic);

        initViews();

        loadImages();
    }

    private void initViews() {
        initTitleBarSimple("投诉图片", null,true,false);

        gridView = (GridView) findViewById(R.id.complaint_pic_grid);
        pictureAdapter = new PicUploadAdapter(this,null,R.layout.item_picture);
        gridView.setAdapter(pictureAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
                // Sent as Serializable; the ArrayList built in loadImages supports this.
                intent.putExtra("pictures", (Serializable) imageList);
                intent.putExtra("currentPosition", position);
                startActivity(intent);
            }
        });
    }

    private void loadImages() {
        imgIds = getIntent().getStringExtra("ImgIds");

        // Created before the check, so imageList is non-null even when no ids were passed.
        imageList = new ArrayList<>();

        if (!StringUtils.isEmpty(imgIds)) {
            // For example, "a,b,c" gives three entries; split drops trailing empty strings, so
            // "a,b," gives two, while a leading comma keeps an empty first entry.
            String[] order = imgIds.split(",");

            for (int i = 0; i < order.length; i++) {
                imageList.add(order[i]);
            }

            // The adapter receives the same list object that the click listener later passes on.
            pictureAdapter.addData(imageList);
        }
    }

    @Override
    public void OnClick(View v) {

    }
}
