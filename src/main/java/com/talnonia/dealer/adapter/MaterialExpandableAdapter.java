/*
 * Feeds an ExpandableListView with two fixed kinds of group. Group 0 lists the materials of the
 * first material category, and group 1 lists additional charges with their fees. Group titles come
 * from the caller's name list. Children come from the categories and additions lists, which the
 * add methods extend before refreshing the whole view. Child rows use two layouts chosen by group
 * position, and each row keeps its holder in its tag so a recycled row skips the id lookups.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;
import com.talnonia.dealer.model.Additional;
import com.talnonia.dealer.model.MaterialCategory;
import com.talnonia.dealer.model.MaterialUsed;
import com.talnonia.dealer.utils.ImageLoader;
import com.talnonia.dealer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MaterialExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Child view types; the values must stay within 0 to getChildTypeCount() - 1 for the list to
     * recycle rows by type.
     */
    private static final int TYPE_CHILD_MATERIAL = 0;
    private static final int TYPE_CHILD_SPECIAL = 1;
    private List<MaterialCategory> categories;
    private List<Additional> additions;
    /**
     * The only list not replaced by an empty one when null; getGroupCount then reports zero
     * groups.
     */
    private List<String> groupNames;
    private LayoutInflater inflater;
    private Context context;

    public MaterialExpandableAdapter(Context context, List<String> groupNames, List<MaterialCategory> categories, List<Additional> additions) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (categories != null) {
            this.categories = categories;
        } else {
            this.categories = new ArrayList<>();
        }

        if (additions != null) {
            this.additions = additions;
        } else {
            this.additions = new ArrayList<>();
        }
        this.groupNames = groupNames;

    }

    /**
     * Appends the categories and redraws everything. Only the first category in the list supplies
     * children, so categories appended after a non-empty list add no rows.
     */
    public void addCategories(List<MaterialCategory> categories) {
        if (categories != null) {
            this.categories.addAll(categories);
            notifyDataSetChanged();
        }
    }

    public void addAdditions(List<Additional> additions) {
        if (additions != null) {
            this.additions.addAll(additions);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return groupNames != null ? groupNames.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Group 0 uses the material layout and group 1 the special-cost layout; any other group
        // falls back to the base class type.
        if (groupPosition == 0) {
            return TYPE_CHILD_MATERIAL;
        } else if (groupPosition == 1) {
            return TYPE_CHILD_SPECIAL;
        }
        return super.getChildType(groupPosition, childPosition);
    }

    @Override
    public int getChildTypeCount() {
        // With two child layouts, the list keeps separate recycled views for each, so a
        // convertView handed to getChildView carries the holder type that matches its case.
        return 2;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MaterialGroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_material_group, parent, false);
            holder = new MaterialGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MaterialGroupHolder) convertView.getTag();
        }

        holder.title.setText(getGroupName(groupPosition));
        // The arrow is reset on every call because the row may be recycled from a group in the
        // other state.
        if (isExpanded) {
            holder.arrow.setImageResource(R.mipmap.ic_arrow_bottom);
        } else {
            holder.arrow.setImageResource(R.mipmap.ic_arrow_left);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        switch (getChildType(groupPosition, childPosition)) {
            case TYPE_CHILD_MATERIAL:
                MaterialChildHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_material_child, parent, false);
                    holder = new MaterialChildHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (MaterialChildHolder) convertView.getTag();
                }
                holder.name.setText(((MaterialUsed) getChild(groupPosition, childPosition)).getMaterial_name());
                holder.price.setText(((MaterialUsed) getChild(groupPosition, childPosition)).getPublic_price());
                // The image field may hold several comma-separated URLs; only the first is loaded.
                // A null or empty value, or one made only of commas, shows the default picture.
                String imgUrl = ((MaterialUsed) getChild(groupPosition, childPosition)).getL_image_id();
                if (!StringUtils.isEmpty(imgUrl)) {
                    String[] arrays = imgUrl.split(",");
                    if (arrays.length > 0) {
                        ImageLoader.loadImage(holder.image, arrays[0]);
                    } else {
                        ImageLoader.loadResImage(holder.image, R.mipmap.default_img);
                    }
                } else {
                    ImageLoader.loadResImage(holder.image, R.mipmap.default_img);
                }

                String number = ((MaterialUsed) getChild(groupPosition, childPosition)).getCount();
                // The count label's visibility is set on every bind, so a recycled row does not
                // keep a state left over from its previous child.
                if (TextUtils.isEmpty(number)) {
                    holder.count.setVisibility(View.GONE);
                } else {
                    holder.count.setVisibility(View.VISIBLE);
                    holder.count.setText(number);
                }
                break;
            case TYPE_CHILD_SPECIAL:
                SpecialCostHolder specialCostHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_special_cost, parent, false);
                    specialCostHolder = new SpecialCostHolder(convertView);
                    convertView.setTag(specialCostHolder);
                } else {
                    specialCostHolder = (SpecialCostHolder) convertView.getTag();
                }
                specialCostHolder.name.setText(((Additional) getChild(groupPosition, childPosition)).getName());
                // The fee is appended to an empty string so that it is passed on as text.
                specialCostHolder.price.setText(((Additional) getChild(groupPosition, childPosition)).getFee() + "");
                break;

        }
        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 counts the materials of the first category only, or 0 when there are no
        // categories. Group 1 counts additions. Any other group has no children.
        if (groupPosition == 0) {
            return categories != null && categories.size() > 0 ? categories.get(0).getMaterialDtoList().size() : 0;
        } else if (groupPosition == 1) {
            return additions != null ? additions.size() : 0;
        } else {
            return 0;
        }

    }

    public String getGroupName(int groupPosition) {
        return this.groupNames.get(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupName(groupPosition);
    }

    /**
     * This must agree with getChildrenCount. Group 0 indexes the first category's material list
     * and group 1 indexes the additions list, and getChildView casts the result by group.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return categories.get(0).getMaterialDtoList().get(childPosition);
        } else if (groupPosition == 1) {
            return additions.get(childPosition);
        } else {
            return null;
        }

    }


    /**
     * Title and expand arrow of a group row, looked up once and kept in the row's tag.
     */
    private static class MaterialGroupHolder {
        TextView title;
        ImageView arrow;

        public MaterialGroupHolder(View view) {
            title = view.findViewById(R.id.item_group_category);
            arrow = view.findViewById(R.id.item_group_img);
        }
    }

    private static class MaterialChildHolder {
        SimpleDraweeView image;
        TextView name;
        TextView price;
        TextView count;

        public MaterialChildHolder(View view) {
            image = view.findViewById(R.id.item_child_material_img);
            name = view.findViewById(R.id.item_child_material_name);
            price = view.findViewById(R.id.item_child_material_price);
            count = view.findViewById(R.id.item_child_material_count);
        }
    }

    private static class SpecialCostHolder {
        TextView name;
        TextView price;

        public SpecialCostHolder(View view) {
            name = view.findViewById(R.id.special_name);
            price = view.findViewById(R.id.special_price);
        }
    }

}
