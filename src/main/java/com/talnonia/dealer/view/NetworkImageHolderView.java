/*
 * Banner page holder that creates one image view per page and fills it either from a local
 * drawable or from a remote image address. A failure image scaled to fit stands in when loading
 * fails.
 */
package com.talnonia.dealer.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;
import com.talnonia.dealer.utils.ImageLoader;

public class NetworkImageHolderView implements Holder<String> {
    /**
     * Set by createView and reused by UpdateUI, so createView must run first on the same holder
     * instance.
     */
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.getHierarchy().setFailureImage(ContextCompat.getDrawable(context, R.mipmap.icon_adv_one), ScalingUtils.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Data equal to the decimal string of the icon_adv_one resource id is loaded as that local
        // resource. Any other string goes to the network loader.
        if (String.valueOf(R.mipmap.icon_adv_one).equals(data)) {
            ImageLoader.loadResImage(imageView, Integer.parseInt(data));
        } else {
            ImageLoader.loadImage(imageView, data);
        }
    }
}
