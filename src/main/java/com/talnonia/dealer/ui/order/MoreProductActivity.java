/*
 * Shows a product list received under "productData" as a grid and returns the user's pick. The
 * entry at index 4 is always removed before display, so the caller must pass at least five
 * entries. A tap moves the chosen product to the front and sends the whole reordered list back
 * under "productData" as RESULT_OK, then finishes.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.ProductCategoryAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.Product;

import java.util.ArrayList;

public class MoreProductActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private GridView productGrid;
    private ArrayList<Product> products;
    private ProductCategoryAdapter productAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_product);
        initViews();
    }

    private void initViews() {
        initTitleBarSimple("更多产品", null, true, false);
        productGrid = (GridView) findViewById(R.id.more_product_grid);
        productGrid.setOnItemClickListener(this);
        loadProducts();
    }

    @Override
    public void OnClick(View v) {

    }


    private void loadProducts() {
        products = (ArrayList<Product>) getIntent().getSerializableExtra("productData");
        // Removes the fifth entry unconditionally; for example, [A, B, C, D, X, E] becomes [A, B,
        // C, D, E].
        products.remove(4);
        productAdapter = new ProductCategoryAdapter(this, products, R.layout.item_product_category);
        productGrid.setAdapter(productAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Move-to-front: tapping D in [A, B, C, D] returns [D, A, B, C].
        Product product = products.get(position);
        products.remove(position);
        products.add(0, product);
        Intent intent = new Intent();
        intent.putExtra("productData", products);
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
