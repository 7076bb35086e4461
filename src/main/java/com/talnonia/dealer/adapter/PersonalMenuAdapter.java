/*
 * Binds PersonalMenu items to an icon-and-title row. A click on a row passes its title string to a
 * MenuClickListener, so the caller tells menus apart by title rather than by position.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.adapter.base.BaseItemAdapter;
import com.talnonia.dealer.model.PersonalMenu;

import java.util.List;

public class PersonalMenuAdapter extends BaseItemAdapter {

    private MenuClickListener menuListener;

    public PersonalMenuAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    public void setMenuListener(MenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    protected void bindData(ItemViewHolder itemViewHolder, Object data, int position) {
        bindMenu(itemViewHolder, (PersonalMenu) data, position);
    }

    protected void bindMenu(ItemViewHolder holder, PersonalMenu menu, int position) {
        RelativeLayout container = (RelativeLayout) holder.findChildView(R.id.item_menu_container);
        ImageView imageView = (ImageView) holder.findChildView(R.id.item_menu_iv);
        TextView textView = (TextView) holder.findChildView(R.id.item_menu_tv);
        // An image id of -1 skips both the icon and the title, leaving whatever the row view
        // already shows.
        if (menu.getImgId() != -1) {
            imageView.setImageResource(menu.getImgId());
            textView.setText(menu.getMenuTitle());
        }
        // Set again on every bind so a recycled row reports the menu it now holds. With no
        // listener set, a tap does nothing.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onMenuClick(menu.getMenuTitle());
                }
            }
        });
    }

    public interface MenuClickListener {
        void onMenuClick(String menu);
    }
}
