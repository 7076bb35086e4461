/*
 * Shows a brand list received under "brandData" as a grid and returns the user's pick. The entry
 * at index 4 is removed before display, so the caller must pass at least five entries. A tap moves
 * the chosen brand to the front and sends the whole reordered list back as the RESULT_OK extra
 * "brandData", then finishes.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.OtherInfoCategoryAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.ProductOtherInfo;

import java.util.ArrayList;

public class MoreBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private GridView brandGrid;
    private ArrayList<ProductOtherInfo> brands;
    private OtherInfoCategoryAdapter brandAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_brand);
        initViews();
    }

    private void initViews() {
        initTitleBarSimple("更多品牌", null, true, false);
        brandGrid = (GridView) findViewById(R.id.more_brand_grid);
        brandGrid.setOnItemClickListener(this);
        loadBrands();
    }

    @Override
    public void OnClick(View v) {

    }

    private void loadBrands() {
        brands = (ArrayList<ProductOtherInfo>) getIntent().getSerializableExtra("brandData");
        // Removes the fifth entry; for example, [A, B, C, D, X, E] becomes [A, B, C, D, E], and
        // both the grid and the returned list lack X.
        brands.remove(4);
        brandAdapter = new OtherInfoCategoryAdapter(this, brands, R.layout.item_product_category);
        brandGrid.setAdapter(brandAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // Move-to-front: tapping C in [A, B, C, D, E] returns [C, A, B, D, E].
         ProductOtherInfo extra = brands.get(position);
        brands.remove(position);
        brands.add(0, extra);
        Intent intent = new Intent();
        intent.putExtra("brandData", brands);
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
