/*
 * Lets the user pick a product model and a quantity for an order and hands them back to the
 * calling screen as its result. Categories for the user's distributor load first, and at most five
 * of them fill the grid. Picking a category, searching, pulling to refresh or scrolling to the end
 * loads pages of models through loadBrands, steered by pageNo, selectedCategoryIndex and the
 * search text. Tapping a model opens a quantity pop-up, and an accepted quantity finishes the
 * activity with RESULT_OK and the model's data. The more button swaps in a category list returned
 * by another screen, and a category reply with code "2" leads, half a second later, to clearing
 * the login through handleMessage.
 */
package com.talnonia.dealer.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.SkillsAdapter;
import com.talnonia.dealer.adapter.TradeBrandAdapter;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.Skills;
import com.talnonia.dealer.model.TradeBrand;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.c.goods.GoodsApi;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.ui.main.MainActivity;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.view.CustomListView;
import com.talnonia.dealer.view.DeletableEditText;
import com.talnonia.dealer.view.popupwindow.ProductNumberPop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TradeModelActivity extends BaseActivity implements Handler.Callback, CustomListView.OnLoadMoreListener, CustomListView.OnRefreshListener {

    /**
     * Pull-to-refresh and load-more list of models. Its item clicks read the brand adapter at
     * position-1, one below the clicked position.
     */
    private CustomListView listView;

    /**
     * Every category supplied by the server or by MoreCategoryActivity. This whole list is what
     * the more button sends out.
     */
    private List<Skills> categories;
    /**
     * Categories behind the grid, indexed by selectedCategoryIndex. After the first load it holds
     * the full response while the grid shows at most five; after a more-categories result,
     * refreshDisplayedCategories trims it to five.
     */
    private List<Skills> displayedCategories;
    private List<TradeBrand> brands;
    private SkillsAdapter categoryAdapter;
    private TradeBrandAdapter brandAdapter;
    /**
     * 1-based page of the model list. It is set to 1 by a category pick, a search, a refresh or a
     * new category list, raised by onLoadMore and stepped back by endFailedLoad.
     */
    private int pageNo = 1;
    /**
     * Passed to the request unchanged, as text.
     */
    private String pageSize = "15";
    private DeletableEditText searchEditText;
    /**
     * Grid position of the chosen category. The same index reads both displayedCategories and the
     * grid adapter, whose first entries match.
     */
    private int selectedCategoryIndex = 0;
    /**
     * Created with this activity as its Handler.Callback, so every message it delivers runs
     * handleMessage on the thread that created it.
     */
    private Handler handler;
    private ProductNumberPop productNumberPop;

    /**
     * Quantity last submitted in the pop-up, or "0" when the field was left empty.
     */
    private String productNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_model);
        // initViews must run first, because initData uses brandAdapter, which initViews creates.
        initViews();
        initData();
    }

    private void initViews() {

        initTitleBarSimple(getString(R.string.trade_model), null, true, false);
        GridView categoryGird = (GridView) findViewById(R.id.trade_gird);
        TextView moreBtn = (TextView) findViewById(R.id.trade_more_img);
        listView = (CustomListView) findViewById( R.id.trade_list);
        searchEditText = (DeletableEditText) findViewById(R.id.trade_search_et);
        ImageView searchImgButton = (ImageView) findViewById(R.id.trade_search_img_btn);

        listView.setOnLoadListener(this);
        listView.setOnRefreshListener(this);

        moreBtn.setOnClickListener(this);
        searchImgButton.setOnClickListener(this);

        // Both adapters start without data and are filled later through updateData and addData as
        // responses arrive.
        categoryAdapter = new SkillsAdapter(this,null, R.layout.item_trade_category);
        categories = new ArrayList<>();
        displayedCategories = new ArrayList<>();
        brands = new ArrayList<>();
        categoryGird.setAdapter(categoryAdapter);

        handler = new Handler(this);

        brandAdapter = new TradeBrandAdapter(this, null, R.layout.item_trade_brand);
        listView.setAdapter(brandAdapter);

        categoryGird.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A category pick starts over at page 1 and empties the search box. Later
                // refreshes and load-mores for this category therefore search with an empty key.
                pageNo = 1;
                selectedCategoryIndex = position;
                searchEditText.setText("");
                categoryAdapter.setSelectedIndex(position);
                loadBrands(getUser().getDistributorid(), "", pageNo, ((Skills) categoryAdapter.getItem(position)).getSkillid(), pageSize);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // 弹出输入对话框
                productNumberPop = new ProductNumberPop(TradeModelActivity.this,((TradeBrand) brandAdapter.getItem(position-1)).getMachine_code());
                productNumberPop.setPopClickListener(new ProductNumberPop.PopClickListener() {
                    @Override
                    public void submitClick(String productNum) {
                        productNumberPop.dismiss();
                        // An empty entry becomes "0", and only the exact text "0" is refused with
                        // a toast. Any other text is returned as entered.
                        if (StringUtils.isEmpty(productNum)){
                            productNumber = "0";
                        }else {
                            productNumber = productNum;
                        }
                        if (productNumber.equals("0")){
                            ToastUtils.show(TradeModelActivity.this,"数量设置错误!");
                        }else {
                            // The result carries the selected category's name, the quantity, and
                            // the model's id, machine code and three prices, each read again from
                            // the adapter at position-1.
                            Intent intent = new Intent();
                            intent.putExtra("category", ((Skills) categoryAdapter.getItem(selectedCategoryIndex)).getSkillname());
                            intent.putExtra("number", productNumber);
                            intent.putExtra("id", ((TradeBrand) brandAdapter.getItem(position-1)).getId());
                            intent.putExtra("machineCode", ((TradeBrand) brandAdapter.getItem(position-1)).getMachine_code());
                            intent.putExtra("machinePrice", ((TradeBrand) brandAdapter.getItem(position-1)).getMachine_price());
                            intent.putExtra("lowestPrice", ((TradeBrand) brandAdapter.getItem(position-1)).getLowestprice());
                            intent.putExtra("tradePrice", ((TradeBrand) brandAdapter.getItem(position-1)).getTradeprice());
                            TradeModelActivity.this.setResult(RESULT_OK,intent);
                            TradeModelActivity.this.finish();
                        }

                    }
                });
                productNumberPop.showAtLocation(view, Gravity.TOP, 0, 0);
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here. For any other action false is
                // returned, so the default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String searchString = searchEditText.getText().toString().trim();
                    // The text is already trimmed, so an empty entry is sent as the empty key, the
                    // same key a category pick uses.
                    if (StringUtils.isEmpty(searchString)) {
                        searchString = "";
                    }
                    pageNo = 1;
                    // With no categories (none served, or their request failed) there is nothing to search in.
                    if (displayedCategories.size() > 0) {
                        loadBrands(getUser().getDistributorid(), searchString, pageNo, ((Skills) categoryAdapter.getItem(selectedCategoryIndex)).getSkillid(), pageSize);
                    }
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

    }

    private void initData() {
        // 得到交易模式
        String execType = getIntent().getStringExtra("execType");
        // Set before any data arrives, so the first page of models is already shown with this
        // price type.
        brandAdapter.setPriceType(execType);
        // Models are requested only after categories have arrived, from inside loadCategories.
        loadCategories(getUser().getDistributorid());
    }


    @Override
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.trade_more_img:
                // The full category list goes out under request code 100. The chosen list comes
                // back in onActivityResult.
                Intent intent = new Intent(this, MoreCategoryActivity.class);
                intent.putExtra("categoryData", (Serializable) categories);
                startActivityForResult(intent, 100);
                break;
            case R.id.trade_search_img_btn:
                String searchString = searchEditText.getText().toString().trim();
                if (StringUtils.isEmpty(searchString)) {
                    searchString = "";
                }
                pageNo = 1;
                // With no categories (none served, or their request failed) there is nothing to search in.
                if (displayedCategories.size() > 0) {
                    loadBrands(getUser().getDistributorid(), searchString, pageNo, ((Skills) categoryAdapter.getItem(selectedCategoryIndex)).getSkillid(), pageSize);
                }
                hideKeyboard();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled category screen leaves the current list and selection as they are.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 100:
                // The returned list replaces categories. Its first entry becomes the selected one,
                // and page 1 of it is loaded with an empty search.
                categories = (ArrayList<Skills>) data.getSerializableExtra("categoryResult");
                selectedCategoryIndex = 0;

                refreshDisplayedCategories();
                categoryAdapter.updateData(displayedCategories);
                categoryAdapter.setSelectedIndex(0);
                pageNo = 1;
                searchEditText.setText("");
                loadBrands(getUser().getDistributorid(), "", pageNo, ((Skills) categoryAdapter.getItem(0)).getSkillid(), pageSize);
                break;
        }
    }

    /**
     * 根据经销商ID加载商品品类列表
     */
    private void loadCategories(String distributorId) {
        showLoading("");
        GoodsApi.getInstance().getGoodsList(this, distributorId, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                CurrencyDataArray<Skills> response = new Gson().fromJson(data, new TypeToken<CurrencyDataArray<Skills>>(){}.getType());
                if (response.getCode().equals("1")) {
                    dismissProgress();
                    displayedCategories.clear();
                    categories.clear();
                    displayedCategories.addAll(response.getData());
                    categories.addAll(response.getData());
                    // The grid receives a view of the first five entries while displayedCategories
                    // keeps them all. A grid position therefore indexes the same category in both.
                    if (displayedCategories.size() >= 5){
                        categoryAdapter.updateData(displayedCategories.subList(0, 5));
                    }else {
                        categoryAdapter.updateData(displayedCategories);
                    }

                    // Page 1 of the first category loads only when at least one category exists;
                    // on the first load pageNo is still 1 here.
                    if (displayedCategories.size() > 0) {
                        loadBrands(getUser().getDistributorid(), "", pageNo, displayedCategories.get(0).getSkillid(), pageSize);
                    }
                } else {
                    // Code "2" shows the message and, 500 ms later, sends message 100, which
                    // handleMessage turns into clearing the login and leaving. Any other code only
                    // shows the message.
                    if ("2".equals(response.getCode())){
                        showError(response.getMessage());
                        handler.sendEmptyMessageDelayed(100,500);
                    }else {
                        showError(response.getMessage());
                    }

                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
            }
        });
    }

    /**
     * pageIndex is the page this request asks for. It is captured as final, so the callback can
     * tell a first page from a further one even if pageNo changes in the meantime.
     */
    private void loadBrands(String distributorId, String searchKey, final int pageIndex, String skillId, String pageSize) {
        showLoading("");
        OrderApi.getInstance().getProductMachineList(this, distributorId, searchKey, pageIndex+"",skillId, pageSize, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                dismissProgress();
                CurrencyDataArray<TradeBrand> response = new Gson().fromJson(data, new TypeToken<CurrencyDataArray<TradeBrand>>(){}.getType());
                if (response.getCode().equals("1")) {
                    // Page 1 replaces the list and ends a refresh; any later page is appended and
                    // ends a load-more.
                    if (pageIndex == 1){
                        brandAdapter.updateData(response.getData());
                        listView.onRefreshComplete();
                    }else {
                        brandAdapter.addData(response.getData());
                        listView.onLoadMoreComplete();
                    }

                    // 判断有无更多的数据
                    if (response.getData().size() <=0){
                        listView.onNoLoadMore();
                    }

                } else {
                    showError(response.getMessage());
                    endFailedLoad(pageIndex);
                }
            }

            @Override
            public void onFailed() {
                showFailure("网络请求失败!");
                endFailedLoad(pageIndex);
            }
        });
    }

    /**
     * Ends the refresh or load-more of a failed request and steps back a load-more page that no
     * newer request has replaced.
     */
    private void endFailedLoad(int pageIndex) {
        if (pageIndex == 1) {
            listView.onRefreshComplete();
        } else {
            // Example: a load-more for page 3 fails while pageNo is 3, so pageNo drops back to 2
            // and the next load-more asks for page 3 again. If a refresh has since reset pageNo to
            // 1, it stays at 1.
            if (pageNo == pageIndex) {
                pageNo--;
            }
            listView.onLoadMoreComplete();
        }
    }

    /**
     * 取前5个品类作为显示的品类
     */
    public void refreshDisplayedCategories(){
        // Example: 8 categories leave entries 0 to 4, and 3 categories leave all 3.
        if (categories.size() >= 5){
            displayedCategories.clear();
            displayedCategories.addAll(categories.subList(0,5));
        }else{
            displayedCategories.clear();
            displayedCategories.addAll(categories);
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the check so that the else branch can step it back. For
        // example, pageNo 2 becomes 3 and then 2 again.
        pageNo ++;
        if (displayedCategories.size()>0) {
            String searchString = searchEditText.getText().toString().trim();
            if (StringUtils.isEmpty(searchString)) {
                searchString = "";
            }
            // Further pages keep the current search text and the selected category.
            loadBrands(getUser().getDistributorid(), searchString, pageNo, displayedCategories.get(selectedCategoryIndex).getSkillid(), pageSize);
        } else {
            // Nothing to load without categories: the footer and the page are set back.
            endFailedLoad(pageNo);
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        if (displayedCategories.size()>0) {
            String searchString = searchEditText.getText().toString().trim();
            if (StringUtils.isEmpty(searchString)) {
                searchString = "";
            }
            loadBrands(getUser().getDistributorid(), searchString, pageNo, displayedCategories.get(selectedCategoryIndex).getSkillid(), pageSize);
        } else {
            // Nothing to refresh without categories: the header goes away again.
            endFailedLoad(pageNo);
        }
    }

    // 清除登录信息并回到主页
    @Override
    public boolean handleMessage(Message msg) {
        SpHelper.getInstance().clearLoginInfo();
        startActivity(new Intent(context, MainActivity.class));
        // Also finishes the screen held in PlacingOrderActivity.instance9, so that screen closes
        // along with this one.
        PlacingOrderActivity.instance9.finish();
        finish();
        // Returning false leaves the message to the Handler's own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }
}
