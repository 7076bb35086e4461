/*
 * Shows a category list received under "categoryData" in a SkillsAdapter grid with the first entry
 * highlighted, and returns the user's pick. initViews must run before loadCategories, because the
 * adapter is created empty there and only filled afterwards. A tap moves the chosen category to
 * the front and returns the whole list under the different key "categoryResult", then finishes.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.SkillsAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.Skills;

import java.util.ArrayList;

public class MoreCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView categoryGrid;
    private ArrayList<Skills> categories;
    private SkillsAdapter categoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_category);
        initViews();
        loadCategories();
    }

    @Override
    public void OnClick(View v) {

    }

    private void initViews() {
        initTitleBarSimple(getString(R.string.category), null, true, false);
        categoryGrid = (GridView) findViewById(R.id.more_grid);
        // Created with no data; loadCategories supplies the list through addData.
        categoryAdapter = new SkillsAdapter(this, null, R.layout.item_trade_category);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(this);
    }

    private void loadCategories() {
        categories = (ArrayList<Skills>) getIntent().getSerializableExtra("categoryData");
        categoryAdapter.addData(categories);
        // Highlights index 0 whatever the list's order.
        categoryAdapter.setSelectedIndex(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Move-to-front: tapping Z in [X, Y, Z] returns [Z, X, Y].
        Skills category = categories.get(position);
        categories.remove(position);
        categories.add(0, category);
        Intent intent = new Intent();
        intent.putExtra("categoryResult", categories);
        setResult(RESULT_OK, intent);
        finish();
    }
}
