/*
 * Shows the signed-in user's profile header, coin balance and a grid of menu entries, and routes
 * taps to the matching screens. onResume re-reads the user each time the screen appears: with a
 * user it fills the name and masked phone and queries the balance, and without one it shows a
 * login prompt and blank fields. When no user is loaded, every tap on the header or the menu opens
 * LoginActivity instead. The grid is built once in initViews, and role "1" users get three extra
 * entries inserted among the common five.
 */
package com.talnonia.dealer.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.PersonalMenuAdapter;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.api.coupon.AccountService;
import com.talnonia.dealer.base.BaseFragment;
import com.talnonia.dealer.model.AccountInfo;
import com.talnonia.dealer.model.CurrencyResponse;
import com.talnonia.dealer.model.PersonalMenu;
import com.talnonia.dealer.model.User;
import com.talnonia.dealer.ui.login.LoginActivity;
import com.talnonia.dealer.ui.personal.AboutUsActivity;
import com.talnonia.dealer.ui.personal.CommonRemarkActivity;
import com.talnonia.dealer.ui.personal.DiscountCouponActivity;
import com.talnonia.dealer.ui.personal.NoticeActivity;
import com.talnonia.dealer.ui.personal.PersonalInfoActivity;
import com.talnonia.dealer.ui.personal.SettingActivity;
import com.talnonia.dealer.ui.personal.SettlementRecordsActivity;
import com.talnonia.dealer.ui.personal.SuggestionActivity;
import com.talnonia.dealer.ui.personal.manageProduct.ManageProductActivity;
import com.talnonia.dealer.ui.personal.wallet.MyBalanceActivity;
import com.talnonia.dealer.utils.ClickGuard;
import com.talnonia.dealer.utils.ImageLoader;
import com.talnonia.dealer.utils.LogUtil;
import com.talnonia.dealer.utils.StringUtils;
import com.talnonia.dealer.utils.ToastUtils;
import com.talnonia.dealer.view.popupwindow.CustomPopUpWindow;

import java.util.ArrayList;
import java.util.List;

public class PersonalCenterFragment extends BaseFragment implements PersonalMenuAdapter.MenuClickListener {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private TextView balanceView;
    private GridView menuGrid;
    /**
     * Refreshed in onResume; the click handlers rely on it being null to tell a signed-out state.
     */
    private User currentUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
        return initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        currentUser = getUser();
        Gson gson =  new Gson();
        LogUtil.log("user+++" + gson.toJson(currentUser));
        ImageLoader.loadResImage(avatarView, R.mipmap.ic_head_img);
        if (currentUser != null) {
            // Role "1" queries the account by distributor id; any other role queries by user id.
            // Both use type "2".
            if ("1".equals(currentUser.getRoleFlag())) {
                loadAccountAmount("2", currentUser.getDistributorid());
            }else {
                loadAccountAmount("2", currentUser.getId());
            }
            nameView.setText(currentUser.getName());
            // The phone number is masked by StringUtils.maskPhone before being wrapped in 【】
            // brackets.
            phoneView.setText(String.format("【%1$s】", StringUtils.maskPhone(currentUser.getMobile())));
        }else {
            // With no user, the name view becomes the login prompt, and tapping it leads to
            // LoginActivity through OnClick.
            nameView.setText("立即登录");
            phoneView.setText("");
            balanceView.setText("");
        }
    }

    private View initViews(View view) {
        avatarView = (SimpleDraweeView) view.findViewById(R.id.user_head_img);
        nameView = (TextView) view.findViewById(R.id.user_name_tv);
        phoneView = (TextView) view.findViewById(R.id.user_phone_tv);
        TextView accountTitle = (TextView) view.findViewById(R.id.user_account_title);
        balanceView = (TextView) view.findViewById(R.id.user_account_tv);
        ImageView messageIv = (ImageView) view.findViewById(R.id.person_message_iv);
        ImageView settingIv = (ImageView) view.findViewById(R.id.person_setting_iv);
        menuGrid = (GridView) view.findViewById(R.id.personal_menu_gv);

        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        accountTitle.setOnClickListener(this);
        balanceView.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        messageIv.setOnClickListener(this);

        ArrayList<PersonalMenu> personalMenus = new ArrayList<>();
        addMenuItem(R.mipmap.ic_note, "常用备注", personalMenus, -1);
        addMenuItem(R.mipmap.ic_wallet, "我的钱包", personalMenus, -1);
        addMenuItem(R.mipmap.ic_suggestion, "意见反馈", personalMenus, -1);
        addMenuItem(R.mipmap.ic_service, "联系客服", personalMenus, -1);
        addMenuItem(R.mipmap.icon_about, "关于我们", personalMenus, -1);
        // The role check runs only when the view is built; onResume does not rebuild the grid.
        if (getUser() != null && "1".equals(getUser().getRoleFlag())) {
            // Inserts land in order on the growing list. Starting from note, wallet, feedback,
            // service, about, the inserts at 0, 2 and 4 give: products, note, settlements, wallet,
            // coupons, feedback, service, about.
            addMenuItem(R.mipmap.ic_manage_product, "主营产品", personalMenus, 0);
            addMenuItem(R.mipmap.icon_accounts, "结算记录", personalMenus, 2);
            addMenuItem(R.mipmap.icon_coupon, "优惠券", personalMenus, 4);
        }

        PersonalMenuAdapter menuAdapter = new PersonalMenuAdapter(getContext(), personalMenus, R.layout.item_menu);
        menuAdapter.setMenuListener(this);
        menuGrid.setAdapter(menuAdapter);

        return view;
    }

    private void addMenuItem(int imgId, String title, List<PersonalMenu> menus, int pos) {
        PersonalMenu serviceMenu = new PersonalMenu();
        serviceMenu.setImgId(imgId);
        serviceMenu.setMenuTitle(title);
        // -1 appends to the end of the list; any other value is an insert index and must not
        // exceed the list's current size.
        if (pos == -1) {
            menus.add(serviceMenu);
        }else {
            menus.add(pos, serviceMenu);
        }
    }

    @Override
    public void OnClick(View view) {
        // Every view wired in initViews leads to login when there is no user.
        if (currentUser == null) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.user_account_title:
            case R.id.user_account_tv:
                startActivity(new Intent(context, MyBalanceActivity.class));
                break;
            case R.id.user_head_img:
            case R.id.user_name_tv:
            case R.id.user_phone_tv:
                startActivity(new Intent(context, PersonalInfoActivity.class));
                break;
            case R.id.person_message_iv:
                startActivity(new Intent(context, NoticeActivity.class));
                break;
            case R.id.person_setting_iv:
                startActivity(new Intent(context, SettingActivity.class));
                break;
        }
    }

    @Override
    public void onMenuClick(String title) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (currentUser == null) {
            startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        switch (title) {
            case "联系客服":
                // Asks for confirmation first; only a true result opens the dialer with the number
                // filled in, which ACTION_DIAL does without placing the call.
                new CustomPopUpWindow(context, "立即拨打：4000000000", new CustomPopUpWindow.ClickResultListener() {
                    @Override
                    public void ClickResult(boolean result) {
                        if (result) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:4000000000");
                            intent.setData(data);
                            startActivity(intent);
                        }
                    }
                }).showAtLocation(menuGrid, Gravity.NO_GRAVITY, 0,0);
                break;
            case "关于我们":
                startActivity(new Intent(context, AboutUsActivity.class));
                break;
            case "意见反馈":
                startActivity(new Intent(context, SuggestionActivity.class));
                break;
            case "我的钱包":
                startActivity(new Intent(context, MyBalanceActivity.class));
                break;
            case "主营产品":
                startActivity(new Intent(context, ManageProductActivity.class));
                break;
            case "结算记录":
                startActivity(new Intent(context, SettlementRecordsActivity.class));
                break;
            case "优惠券":
                startActivity(new Intent(context, DiscountCouponActivity.class));
                break;
            case "常用备注":
                startActivity(new Intent(context, CommonRemarkActivity.class));
                break;
        }
    }

    private void loadAccountAmount(String type, String userId) {
        AccountService.getInstance().queryAccount(getContext(),
                type, userId, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                CurrencyResponse<AccountInfo> response = new Gson().fromJson(json, new TypeToken<CurrencyResponse<AccountInfo>>() {
                }.getType());
                // Success here is code "0". The balance text is replaced only when amountStr is
                // non-empty, so otherwise the previous value stays shown.
                if ("0".equals(response.getCode())) {
                    if (!StringUtils.isEmpty(response.getData().getAmountStr())) {
                        balanceView.setText(String.format("【%1$s牛币】", response.getData().getAmountStr()));
                    }
                }
            }

            @Override
            public void onFailed() {
                // A failed request shows a toast and dismisses any progress indicator, leaving the
                // balance text unchanged.
                ToastUtils.show(getContext(), "获取账户信息失败");
                dismissProgress();
            }
        });
    }
}
