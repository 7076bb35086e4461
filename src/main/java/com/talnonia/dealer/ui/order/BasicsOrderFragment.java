/*
 * Collects the product part of a service order through chained pickers: product, brand, standard
 * (规格), second-level model (二级规格), then service. Each level's id uses "-1" for unset; choosing a
 * level resets the levels below it, and each picker checks that the levels above are chosen.
 * Product, brand/standard/model and service data come from OrderApi on demand, with products
 * cached in productList and the per-product lists in bsmInfo. A single productPopup is refilled
 * for each level, and its title tells onInfoListItemClick and onBackClick which level to act on.
 * Picking a service calls pushSelection, which hands the result to the host
 * MakeServiceOrderActivity.
 */
package com.talnonia.dealer.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.api.payment.OrderApi;
import com.talnonia.dealer.model.BSMInfo;
import com.talnonia.dealer.model.CorrelativeService;
import com.talnonia.dealer.model.CurrencyDataArray;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.WholeProductInfo;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.ui.personal.manageProduct.ManageProductActivity;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;
import com.talnonia.dealer.view.popupwindow.InputProductPop;
import com.talnonia.dealer.view.popupwindow.ProductInfoPop;

import java.util.List;

//基础下单信息填写

public class BasicsOrderFragment extends OrderBaseFragment implements ProductInfoPop.OnInfoListItemClickListener {
  @BindView(R.id.product_tv)
  TextView mProductTv;
  @BindView(R.id.standard_tv)
  TextView mStandardTv;
  @BindView(R.id.brand_tv)
  TextView mBrandTv;
  @BindView(R.id.machine_code_et)
  EditText mMachineCodeEt;
  @BindView(R.id.model_tv)
  TextView mModelTv;

  @BindView(R.id.brand_iv)
  ImageView mBrandIv;
  @BindView(R.id.product_iv)
  ImageView mProductIv;
  @BindView(R.id.model_iv)
  ImageView mModelIv;

  @BindView(R.id.product_number_et)
  EditText mProductNumberEt;

  @BindView(R.id.standard_iv)
  ImageView mStandardIv;
  @BindView(R.id.service_tv)
  TextView mServiceTv;
  @BindView(R.id.service_iv)
  ImageView mServiceIv;
  @BindView(R.id.standard_model_container)
  LinearLayout mStandardModelContainer;
  @BindView(R.id.model_container)
  LinearLayout mModelContainer;

  /**
   * Created by whichever level is shown first, then refilled through upDateRes for every later
   * level, including services.
   */
  private ProductInfoPop productPopup;

  Unbinder unbinder;
  /**
   * Cast from getActivity in inflateView; hosting this fragment in any other activity throws
   * ClassCastException there.
   */
  private MakeServiceOrderActivity activity;

  /**
   * "-1" means unselected; the click guards, the reset checks and onBackClick all compare against
   * it.
   */
  private String productId = "-1";
  private String brandId = "-1";
  private String standardId = "-1";
  private String modelId = "-1";
  private String serviceId = "-1";
  /**
   * Set from each service response; "0" makes onServiceSelected read the group name instead of the
   * server name, and it is passed on to loadPriceTypes.
   */
  private String dataSourceFlag;
  /**
   * Null until the first successful load, which sends showProductList to the network; onPrepare
   * keeps it, so later orders reuse the list.
   */
  private List<WholeProductInfo> productList;
  /**
   * Brand, standard and model lists for the current product; set to null on a product change and
   * in onPrepare, so the next brand tap fetches again.
   */
  private BSMInfo bsmInfo;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflateView(inflater, container);
    return view;
  }

  @NonNull
  private View inflateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
    // Must be set before any click or network callback, since most of them call into the activity.
    activity = (MakeServiceOrderActivity) getActivity();
    View view = inflater.inflate(R.layout.fragment_basics_order, container, false);
    // The returned unbinder is released in onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    adjustTextWidths();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  //获取返回数据
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results leave the machine code untouched; request 1000 is the chooser started from
    // the machine code tap.
    if (Activity.RESULT_OK != resultCode) return;
    if (requestCode == 1000) {
      mMachineCodeEt.setText(data.getStringExtra("machineCode"));
      activity.setMachineModel(data.getStringExtra("machineCode"));
    }
  }


  @OnClick({R.id.product_tv, R.id.standard_tv, R.id.brand_tv, R.id.model_tv, R.id.service_tv,
          R.id.brand_iv, R.id.product_iv, R.id.model_iv, R.id.standard_iv, R.id.service_iv,
          R.id.machine_code_choose_tv})
  public void onViewClicked(View view) {
    // Fast repeated taps are dropped before the keyboard is hidden or any picker opens.
    if (ClickGuard.isFastClick()) return;
    hideKeyboard();
    switch (view.getId()) {
      case R.id.product_tv:
      case R.id.product_iv: //产品列表
        showProductList();
        break;
      case R.id.brand_tv: //品牌选择
      case R.id.brand_iv:
        // Each picker needs the levels above it; for example, tapping model with product and brand
        // chosen but standardId still "-1" shows the standard toast and returns.
        if ("-1".equals(productId)) {
          ToastUtils.show(context, "请选择产品");
          return;
        }
        showBrandPicker();
        break;
      case R.id.standard_tv: //规格选择
      case R.id.standard_iv:
        if ("-1".equals(productId)) {
          ToastUtils.show(context, "请选择产品");
          return;
        }
        if ("-1".equals(brandId)) {
          ToastUtils.show(context, "请选择品牌");
          return;
        }
        showStandardList();
        break;
      case R.id.model_tv:
      case R.id.model_iv:
        if ("-1".equals(productId)) {
          ToastUtils.show(context, "请选择产品");
          return;
        }
        if ("-1".equals(brandId)) {
          ToastUtils.show(context, "请选择品牌");
          return;
        }
        if ("-1".equals(standardId)) {
          ToastUtils.show(context, "请选择规格");
          return;
        }
        showModelList();//二级规格列表
        break;
      case R.id.service_tv: //服务选择
      case R.id.service_iv:
        // No guard here: loadServiceList itself checks the product and the service address.
        loadServiceList();
        break;
      case R.id.machine_code_choose_tv: //机器码
        if ("-1".equals(productId)) {
          ToastUtils.show(context, "请选择产品");
          return;
        }
        // Unset levels are passed as "-1"; the chosen code returns through onActivityResult with
        // request code 1000.
        Intent intent = new Intent(context, ChooseMachineCodeActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("brandId", brandId);
        intent.putExtra("standardId", standardId);
        intent.putExtra("modelId", modelId);
        startActivityForResult(intent, 1000);
        break;
      default:
        break;
    }
  }


  @OnTextChanged(value = R.id.product_number_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  public void afterTextChanged(Editable editable) {
    // An empty or "0" quantity is not forwarded, so the activity keeps its last value; clearing
    // the field and then typing "3" sends only "3".
    if (StringUtils.isEmpty(editable.toString()) || "0".equals(editable.toString())) return;
    activity.setOrderNumber(editable.toString());
  }

  /**
   * 调整文本最大宽度
   */
  private void adjustTextWidths() {
    // Runs on every layout pass; with a 300 px parent the text may grow to 290 px before it wraps
    // or is cut.
    mProductTv.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
      int parentWidth = ((ViewGroup) mProductTv.getParent()).getWidth();
      int maxTextWidth = parentWidth - 10;
      // Set only when it changes: setMaxWidth asks for another layout pass.
      if (mProductTv.getMaxWidth() != maxTextWidth) mProductTv.setMaxWidth(maxTextWidth);
    });
    mServiceTv.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
      int parentWidth = ((ViewGroup) mServiceTv.getParent()).getWidth();
      int maxTextWidth = parentWidth - 12;
      if (mServiceTv.getMaxWidth() != maxTextWidth) mServiceTv.setMaxWidth(maxTextWidth);
    });
  }

  public void showProductList() {
    // The first tap loads the list and shows it on success; later taps show the cached list at
    // once.
    if (null == productList) {
      loadProducts("");
    } else {
      showProductPopup();
    }
  }

  public void showProductPopup() {
    // An empty product list closes any open picker and offers, through a confirm dialog, to open
    // ManageProductActivity.
    if (productList.size() > 0) {
      if (null != productPopup) {
        productPopup.upDateRes("产品", productList);
        if (!productPopup.isShowing()) {
          productPopup.showAtLocation(mProductTv, Gravity.NO_GRAVITY, 0, 0);
        }
      } else {
        productPopup = new ProductInfoPop(context, "产品", this);
        productPopup.upDateRes("产品", productList);
        productPopup.showAtLocation(mProductTv, Gravity.NO_GRAVITY, 0, 0);
      }
    } else {
      if (null != productPopup) {
        if (productPopup.isShowing()) {
          productPopup.dismiss();
        }
      }
      new CustomPopUpWindow(context, "提示", "请维护主营产品", confirm -> {
        if (confirm) {
          Intent intent = new Intent(context, ManageProductActivity.class);
          startActivity(intent);
        }
      }).showAtLocation(mProductTv, Gravity.NO_GRAVITY, 0, 0);
    }
  }


  public void showBrandPicker() {
    // With no cached data, loadBsmInfo fetches it and calls showBrandList on success; otherwise
    // the brands show straight away.
    if (null == bsmInfo) {
      loadBsmInfo(getUser().getDistributorid(), productId);
    } else {
      showBrandList();
    }
  }


  private void showBrandList() {
    // Row visibility is updated first, so rows for levels the product lacks are hidden before the
    // brand list opens.
    updateContainerVisibility();
    if (bsmInfo.getBrandList().size() > 0) {
      if (null != productPopup) {
        productPopup.upDateRes("品牌", bsmInfo.getBrandList());
        if (!productPopup.isShowing()) {
          productPopup.showAtLocation(mBrandTv, Gravity.NO_GRAVITY, 0, 0);
        }
      } else {
        productPopup = new ProductInfoPop(context, "品牌", this);
        productPopup.upDateRes("品牌", bsmInfo.getBrandList());
        productPopup.showAtLocation(mBrandTv, Gravity.NO_GRAVITY, 0, 0);
      }
    } else {
      if (productPopup.isShowing()) {
        productPopup.dismiss();
      }
      new CustomPopUpWindow(context, "未设置该产品品牌，请先设置品牌再下单", "", "确定", val -> {
      }).showAtLocation(mBrandTv, Gravity.NO_GRAVITY, 0, 0);
    }
  }

  private void showStandardList() {
    // With no standards this skips to the model list, and with no models that skips to services,
    // so a product with only brands goes from brand straight to the service list.
    if (bsmInfo.getStandardList().size() > 0) {
      if (productPopup != null) {
        productPopup.upDateRes("规格", bsmInfo.getStandardList());
        if (!productPopup.isShowing()) {
          productPopup.showAtLocation(mStandardIv, Gravity.NO_GRAVITY, 0, 0);
        }
      } else {
        productPopup = new ProductInfoPop(context, "规格", this);
        productPopup.upDateRes("规格", bsmInfo.getStandardList());
        productPopup.showAtLocation(mStandardTv, Gravity.NO_GRAVITY, 0, 0);
      }
    } else {
      showModelList();
    }
  }

  private void showModelList() {
    if (bsmInfo.getModelList().size() > 0) {
      if (productPopup != null) {
        productPopup.upDateRes("二级规格", bsmInfo.getModelList());
        if (!productPopup.isShowing()) {
          productPopup.showAtLocation(mModelTv, Gravity.NO_GRAVITY, 0, 0);
        }
      } else {
        productPopup = new ProductInfoPop(context, "二级规格", this);
        productPopup.upDateRes("二级规格", bsmInfo.getModelList());
        productPopup.showAtLocation(mModelTv, Gravity.NO_GRAVITY, 0, 0);
      }
    } else {
      loadServiceList();
    }

  }


  //获取服务列表
  private void loadServiceList() {
    if ("-1".equals(productId)) {
      ToastUtils.show(context, "请选择产品");
      return;
    }
    // The service lookup needs the province id, so without a service address the picker closes and
    // nothing is requested.
    if (activity.hasNoProvince()) {
      ToastUtils.show(context, "请正确填写服务地址");
      if (productPopup.isShowing()) {
        productPopup.dismiss();
      }
      return;
    }
    // Yields the trimmed machine code, or "" when the field is blank.
    String machineCode = StringUtils.isEmpty(StringUtils.getTrimmedText(mMachineCodeEt)) ? "" : StringUtils.getTrimmedText(mMachineCodeEt);

    // Unset levels go to the server as "-1"; the argument order here is brand, model, product,
    // province, standard, code.
    loadCorrelativeServices(brandId, modelId, productId, activity.getProvinceId(), standardId, machineCode);
  }


  private void resetTextViews(TextView... textViews) {
    for (TextView textView : textViews) {
      textView.setText("请选择");
      textView.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
    }
  }

  private void hideImageViews(ImageView... imageViews) {
    for (ImageView imageView : imageViews) {
      imageView.setVisibility(View.GONE);
    }
  }

  private void updateContainerVisibility() {
    // With no standards the whole standard-and-model block is GONE; the model row alone only turns
    // INVISIBLE, so it keeps its space, and it is updated only when standards exist.
    if (bsmInfo.getStandardList().size() <= 0) {
      if (mStandardModelContainer.getVisibility() == View.VISIBLE) {
        mStandardModelContainer.setVisibility(View.GONE);
      }
    } else {
      if (View.GONE == mStandardModelContainer.getVisibility()) {
        mStandardModelContainer.setVisibility(View.VISIBLE);
      }
    }
    if (bsmInfo.getStandardList().size() > 0) {
      if (bsmInfo.getModelList().size() <= 0) {
        if (mModelContainer.getVisibility() == View.VISIBLE) {
          mModelContainer.setVisibility(View.INVISIBLE);
        }
      } else {
        if (View.INVISIBLE == mModelContainer.getVisibility()) {
          mModelContainer.setVisibility(View.VISIBLE);
        }
      }
    }

  }

  @Override
  public void onPrepare() {
    // Clears every level to the placeholder and "-1" and sets quantity to "1"; productList and
    // dataSourceFlag are kept.
    resetTextViews(mProductTv, mBrandTv, mStandardTv, mModelTv, mServiceTv);
    hideImageViews(mProductIv, mBrandIv, mStandardIv, mModelIv, mServiceIv);
    productId = "-1";
    brandId = "-1";
    standardId = "-1";
    modelId = "-1";
    serviceId = "-1";
    bsmInfo = null;
    mProductNumberEt.setText("1");
  }


  private void updateSelectionState(TextView textView, ImageView imageView) {
    // The placeholder text decides the state: a placeholder gets the muted colour and a hidden
    // icon, and any real name gets the normal colour and a visible icon.
    if ("请选择".equals(StringUtils.getTrimmedText(textView))) {
      textView.setTextColor(ContextCompat.getColor(context, R.color.common_top_bar));
      imageView.setVisibility(View.GONE);
    } else {
      textView.setTextColor(ContextCompat.getColor(context, R.color.common_text));
      imageView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void OnClick(View view) {

  }


  @Override
  public void onInfoListItemClick(String title, WholeProductInfo info, int position) {
    // These titles must match the ones given to ProductInfoPop and upDateRes; any other title is
    // ignored.
    switch (title) {
      case "产品":
        onProductSelected(info);
        break;
      case "品牌":
        onBrandSelected(info);
        break;
      case "规格":
        onStandardSelected(info);
        break;
      case "二级规格":
        onModelSelected(info);
        break;
      case "服务":
        onServiceSelected(info);
        break;
      default:
        break;
    }
  }

  @Override
  public void onBackClick(String type) {
    // Back reopens the previous level; from services it reopens the deepest chosen one, so with
    // only product and brand set it returns to the brand list.
    switch (type) {
      case "品牌":
        showProductList();
        break;
      case "规格":
        showBrandList();
        break;
      case "二级规格":
        showStandardList();
        break;
      case "服务":
        if ("-1".equals(modelId)) {
          if ("-1".equals(standardId)) {
            if ("-1".equals(brandId)) {
              showProductList();
            } else {
              showBrandList();
            }
          } else {
            showStandardList();
          }
        } else {
          showModelList();
        }
        break;
      default:
        break;
    }

  }


  //产品选择
  private void onProductSelected(WholeProductInfo info) {
    // The cached lists belong to the previous product, so they are dropped before the brand picker
    // reloads them.
    bsmInfo = null;
    // Lower levels are reset only when brand or service is set; standard and model are reset here
    // as well.
    if (!"-1".equals(brandId) || !"-1".equals(serviceId)) {
      resetTextViews(mBrandTv, mStandardTv, mModelTv, mServiceTv);
      hideImageViews(mBrandIv, mStandardIv, mModelIv, mServiceIv);
      brandId = "-1";
      standardId = "-1";
      modelId = "-1";
      serviceId = "-1";
    }

    productId = info.getSkillid();
    // The "其它" entry lets the user type a custom name; cancelling keeps the list name, and either
    // way the chain moves on to brands once the dialog closes.
    if ("其它".equals(info.getSkillname())) {
      new InputProductPop(context, "产品", (confirm, content) -> {
        if (confirm) {
          mProductTv.setText(content);
        } else {
          mProductTv.setText(info.getSkillname());
        }
        showBrandPicker();
        updateSelectionState(mProductTv, mProductIv);
      }).showAtLocation(mProductTv, Gravity.NO_GRAVITY, 0, 0);
    } else {
      mProductTv.setText(info.getSkillname());
      showBrandPicker();
      updateSelectionState(mProductTv, mProductIv);
    }

  }

  //品牌选择
  private void onBrandSelected(WholeProductInfo info) {


    // A new brand resets standard, model and service whenever any of them is already chosen.
    if (!"-1".equals(standardId) || !"-1".equals(modelId) || !"-1".equals(serviceId)) {
      resetTextViews(mStandardTv, mModelTv, mServiceTv);
      hideImageViews(mStandardIv, mModelIv, mServiceIv);
      standardId = "-1";
      modelId = "-1";
      serviceId = "-1";
    }
    brandId = info.getId();
    mBrandTv.setText(info.getInfoname());
    //规格获取
    showStandardList();
    updateSelectionState(mBrandTv, mBrandIv);
  }

  //规格选择
  private void onStandardSelected(WholeProductInfo info) {
    if (!"-1".equals(modelId) || !"-1".equals(serviceId)) {
      resetTextViews(mModelTv, mServiceTv);
      hideImageViews(mModelIv, mServiceIv);
      modelId = "-1";
      serviceId = "-1";
    }

    standardId = info.getId();
    mStandardTv.setText(info.getInfoname());
    //二级规格获取
    showModelList();
    updateSelectionState(mStandardTv, mStandardIv);
  }

  //二级规格选择
  private void onModelSelected(WholeProductInfo info) {
    if (!"-1".equals(serviceId)) {
      resetTextViews(mServiceTv);
      hideImageViews(mServiceIv);
      serviceId = "-1";
    }
    modelId = info.getId();
    mModelTv.setText(info.getInfoname());
    // The picker closes here; loadServiceList reopens it with the service list once the response
    // arrives.
    productPopup.dismiss();
    updateSelectionState(mModelTv, mModelIv);
    if (activity.hasNoProvince()) {
      ToastUtils.show(context, "请正确填写服务地址");
      if (productPopup.isShowing()) {
        productPopup.dismiss();
      }
      return;
    }
    //服务获取
    loadServiceList();
  }


  //服务选择
  private void onServiceSelected(WholeProductInfo info) {
    String p;
    // dataSourceFlag "0" takes the group name; any other value takes the server name.
    if ("0".equals(dataSourceFlag)) {
      p = info.getGroupname();
    } else {
      p = info.getServername();
    }
    String defa = p;
    // serviceId is set before any custom-name dialog, so it stays set even if that dialog is
    // cancelled.
    serviceId = info.getServerid();
    if ("其它".equals(defa)) {
      new InputProductPop(context, "服务", (confirm, content) -> {
        if (confirm) {
          mServiceTv.setText(content);
        } else {
          mServiceTv.setText(defa);
        }
        updateSelectionState(mServiceTv, mServiceIv);
        productPopup.dismiss();
        // p is the list name even when a custom name was typed; the typed text reaches the
        // activity through mServiceTv in setProductNames.
        pushSelection(info, p);
      }).showAtLocation(mServiceTv, Gravity.NO_GRAVITY, 0, 0);
    } else {
      mServiceTv.setText(defa);
      updateSelectionState(mServiceTv, mServiceIv);
      productPopup.dismiss();
      pushSelection(info, p);
    }
  }

  /**
   * Hands the chosen ids, names, quantity and machine code to the activity once the service name
   * is final.
   */
  private void pushSelection(WholeProductInfo info, String p) {
    activity.setProductIds(productId, brandId, standardId, modelId, serviceId, info.getRegionid());
    // The placeholder text becomes "", so unset brand, standard and model are sent as empty names.
    String brand = "请选择".equals(StringUtils.getTrimmedText(mBrandTv)) ? "" : StringUtils.getTrimmedText(mBrandTv);
    String standard = "请选择".equals(StringUtils.getTrimmedText(mStandardTv)) ? "" : StringUtils.getTrimmedText(mStandardTv);
    String model = "请选择".equals(StringUtils.getTrimmedText(mModelTv)) ? "" : StringUtils.getTrimmedText(mModelTv);
    activity.setProductNames(StringUtils.getTrimmedText(mProductTv), brand, standard, model, StringUtils.getTrimmedText(mServiceTv), info.getRegionname());
    // A blank quantity field is sent as "1".
    activity.setOrderNumber(StringUtils.isEmpty(StringUtils.getTrimmedText(mProductNumberEt)) ? "1" : StringUtils.getTrimmedText(mProductNumberEt));
    if (!StringUtils.isEmpty(StringUtils.getTrimmedText(mMachineCodeEt))) {
      activity.setMachineModel(StringUtils.getTrimmedText(mMachineCodeEt));
    }
    activity.setRemarkType(info.getPstype());
    activity.loadPriceTypes(dataSourceFlag, info);
    //机器价格
    if ("只送".equals(p) || "送装".equals(p)) {
      activity.setMachinePriceVisibility(View.VISIBLE);
    } else {
      activity.setMachinePriceVisibility(View.GONE);
    }
  }


  //获取产品列表数据
  private void loadProducts(String number) {

    OrderApi.getInstance().getProduct(context, number, getUser()
            .getDistributorid(), new HttpCallback() {
      @Override
      public void onSuccess(String response) {
        // Code "1" means success; any other code shows the server message and leaves productList
        // null, so the next tap fetches again.
        CurrencyDataArray<WholeProductInfo> responses = new Gson().fromJson(response, new TypeToken<CurrencyDataArray<WholeProductInfo>>() {
        }.getType());
        if ("1".equals(responses.getCode())) {
          productList = responses.getData();
          showProductPopup();
          dismissProgress();
        } else {
          ToastUtils.show(context, responses.getMessage());
        }

      }

      @Override
      public void onFailed() {
        showFailure("网络请求失败");
      }
    });
  }

  //获取品牌型号
  private void loadBsmInfo(String didtr, String produid) {
    // The loading indicator is dismissed in both response branches.
    showLoading("");
    OrderApi.getInstance().getBsmList(context, didtr, produid, new HttpCallback() {
      @Override
      public void onSuccess(String response) {
        CurrencyResponse<BSMInfo> responses = new Gson().fromJson(response, new TypeToken<CurrencyResponse<BSMInfo>>() {
        }.getType());
        if ("1".equals(responses.getCode())) {
          bsmInfo = responses.getData();
          showBrandList();
          dismissProgress();
        } else {
          dismissProgress();
          ToastUtils.show(context, responses.getMessage());
        }
      }

      @Override
      public void onFailed() {
        showFailure("网络请求失败");
      }
    });
  }

  //获取相关服务列表
  private void loadCorrelativeServices(String barnd, String model, String produit, String region, String stan, String code) {
    OrderApi.getInstance().getService(context, barnd, getUser()
            .getDistributorid(), model, produit, region, stan, getUser().getRoleFlag(), code, new HttpCallback() {
      @Override
      public void onSuccess(String response) {
        CurrencyResponse<CorrelativeService> responses = new Gson().fromJson(response, new TypeToken<CurrencyResponse<CorrelativeService>>() {
        }.getType());
        if ("1".equals(responses.getCode())) {
          dataSourceFlag = responses.getData().getDataSourceFlag();
          // An empty flag means no services apply; the user is told and the picker is left as it
          // is.
          if (StringUtils.isEmpty(dataSourceFlag)) {
            ToastUtils.show(context, "暂无相关服务,请联系管理员");
            return;
          }
          if (null != productPopup) {
            // The flag goes to the picker along with the service list.
            productPopup.upDateRes("服务", dataSourceFlag, responses.getData().getDatalist());
            if (!productPopup.isShowing()) {
              productPopup.showAtLocation(mServiceTv, Gravity.NO_GRAVITY, 0, 0);
            }
          } else {
            productPopup = new ProductInfoPop(context, "服务", BasicsOrderFragment.this);
            productPopup.upDateRes("服务", dataSourceFlag, responses.getData().getDatalist());
            productPopup.showAtLocation(mServiceTv, Gravity.NO_GRAVITY, 0, 0);
          }
          hideKeyboard();
          dismissProgress();
        } else {
          ToastUtils.show(context, responses.getMessage());
        }
      }

      @Override
      public void onFailed() {
        showFailure("网络请求失败");
      }
    });
  }
}
