/*
 * Shows the pictures of one material in a grid. initData splits the "picDate" extra on commas into
 * pictureList and hands it to the adapter, and a tap on a grid cell opens SlidePagerDeleteActivity
 * with the whole list, the tapped position and isEdit false. The extra must be present: a null
 * value fails at indexOf.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PicUploadAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.ui.album.SlidePagerDeleteActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 材料图片实现类
 */
public class MaterialImgActivity extends BaseActivity {
	private static final String TAG = "MaterialImgActivity";

	//网格控件
	private GridView imageGrid;
	//适配器
	private PicUploadAdapter imageAdapter;
	//图片list
	private List<String> pictureList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_img);
		initViews();
		initData();
	}

	private void initViews() {
		initTitleBarSimple("材料图片", null, true, false);
		imageGrid = (GridView) findViewById(R.id.material_img_grid);
		imageAdapter = new PicUploadAdapter(this, null, R.layout.item_picture);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(context, SlidePagerDeleteActivity.class);
				// The whole list is passed along with the tapped index, so the pager can open at
				// that picture and still swipe through the others.
				intent.putExtra("pictures", (Serializable) pictureList);
				intent.putExtra("currentPosition", position);
				intent.putExtra("isEdit", false);// 不显示删除按钮
				startActivity(intent);
			}
		});
	}

	private void initData() {
		Intent intent = this.getIntent();
		String picData = intent.getStringExtra("picDate");
		Log.e("-------", "initData: " + picData);
		pictureList = new ArrayList<>();
		// An id string without a comma becomes a list with one entry. Otherwise split drops
		// trailing empty pieces, so "a,b," gives two entries, "a" and "b".
		if (picData.indexOf(",") > -1) {
			String[] imagePaths = picData.split(",");
			try {
				for (int i = 0; i < imagePaths.length; i++) {
					pictureList.add(imagePaths[i]);
				}
			} catch (Exception e) {
				Log.e(TAG, "error: " + e.getMessage());
			}
		} else {
			pictureList.add(0, picData);
		}
		Log.e(TAG, "initData: " + pictureList.size());
		imageAdapter.updateData(pictureList);
	}

	@Override
	public void OnClick(View v) {

	}
}
