/*
 * Lists WholeProductInfo items in a single-text row whose label field depends on the current type
 * string. The type is mapped to an index, and the index picks the getter. Type and scope are set
 * in the constructor and replaced by updateProducts, which also swaps the list contents and
 * redraws. Scope matters only for the service type.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnonia.dealer.R;
import com.talnonia.dealer.model.WholeProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Never null after construction; the caller's list object is stored as given.
     */
    private List<WholeProductInfo> products;
    private LayoutInflater inflater;
    private String type;
    private String scope;

    public ProductInfoAdapter(Context context, List<WholeProductInfo> products,String type,String scope){
        this.context=context;
        if(products!=null){
            this.products=products;
        }else{
            this.products=new ArrayList<>();
        }
        this.type=type;
        this.scope=scope;
        inflater = LayoutInflater.from(context);
    }

    /**
     * type and scope are replaced even when list is null, but then no redraw is requested, so they
     * take effect only at the next redraw. The copy guards against the caller passing the
     * adapter's own list, which clear would otherwise empty.
     */
    public void updateProducts(String type, List<WholeProductInfo> list,String scope) {
        this.type=type;
        this.scope=scope;
        if (list != null) {
            List<WholeProductInfo> copy = new ArrayList<>(list);
            products.clear();
            products.addAll(copy);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return products!=null?products.size():0;
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    public WholeProductInfo getProduct(int position){
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductInfoHolder infoHolder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_choose_product_info,parent,false);
            infoHolder=new ProductInfoHolder(convertView);
            convertView.setTag(infoHolder);
        }else{
            infoHolder=(ProductInfoHolder)convertView.getTag();
        }

        int type_position=-1;
        // A switch on a String fails on null, so type must be non-null. A type outside these cases
        // leaves type_position at -1, and the name text is not set.
        switch (type){
            case "品类":
                type_position=0;
                break;
            case "产品":
                type_position=1;
                break;
            case "品牌":
                type_position=2;
                break;
            // Both spec levels share index 3 and, like brands, show getInfoname.
            case "规格":
            case "二级规格":
                type_position=3;
                break;
            case "服务":
                type_position=4;
                break;
        }
        switch (type_position){
            case 0:
                infoHolder.nameView.setText(getProduct(position).getCategoryname());
                break;
            case 1:
                infoHolder.nameView.setText(getProduct(position).getSkillname());
                break;
            case 2:
                infoHolder.nameView.setText(getProduct(position).getInfoname());
                break;
            case 3:
                infoHolder.nameView.setText(getProduct(position).getInfoname());
                break;
            case 4:
                // Scope "0" shows the group name; any other scope, including null, shows the
                // server name.
                if("0".equals(scope)){
                    infoHolder.nameView.setText(getProduct(position).getGroupname());
                }else{
                    infoHolder.nameView.setText(getProduct(position).getServername());
                }
                break;
        }
        return convertView;
    }

    public static class ProductInfoHolder{

        TextView nameView;

        public ProductInfoHolder(View view){
            nameView=(TextView) view.findViewById(R.id.item_product_info);
        }
    }

}
