/*
 * Shows a category list received under "categoryData" as a grid and returns the user's pick. An
 * entry named "..." at index 4 is dropped before display, so the list needs at least five entries
 * for that check. A tap moves the chosen category to the front and returns the reordered list
 * under the same key, then finishes.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.CategoryAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.Category;

import java.util.ArrayList;

public class MoreCategoryInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private GridView categoryGrid;
    private ArrayList<Category> categories;
    private CategoryAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_category_info);
        initViews();
        loadCategoryInfo();
    }

    private void initViews() {
        initTitleBarSimple("更多产品", null, true, false);
        categoryGrid = (GridView) findViewById(R.id.more_category_grid);
        categoryGrid.setOnItemClickListener(this);
    }

    private void loadCategoryInfo() {
        categories = (ArrayList<Category>) getIntent().getSerializableExtra("categoryData");
        // Index 4 is removed only when its name is exactly "..."; any other fifth entry stays, so
        // [A, B, C, D, E] is shown unchanged.
        if ("...".equals(categories.get(4).getCategoryname())) {
            categories.remove(4);
        }
        categoryAdapter = new CategoryAdapter(this, categories, R.layout.item_product_category);
        categoryGrid.setAdapter(categoryAdapter);
    }

    @Override
    public void OnClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Move-to-front: tapping C in [A, B, C] returns [C, A, B].
        Category category = categories.get(position);
        categories.remove(position);
        categories.add(0, category);
        Intent intent = new Intent();
        intent.putExtra("categoryData", categories);
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
