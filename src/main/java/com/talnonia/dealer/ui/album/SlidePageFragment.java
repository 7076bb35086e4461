/*
 * Shows one full-size picture in the album pager and lets a tap on it show or hide the hosting
 * screen's top bar. newInstance stores the picture address in the fragment arguments, and
 * onCreateView reads it back to pick a loader.
 */
package com.talnonia.dealer.ui.album;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;
import com.talnonia.dealer.utils.ImageLoader;
import com.talnonia.dealer.utils.LogUtil;

public class SlidePageFragment extends Fragment {
    /**
     * Passing the address through arguments rather than a field lets it be read again when the
     * system recreates the fragment.
     */
    public static SlidePageFragment newInstance(@NonNull String url) {
        Bundle bundle = new Bundle();
        bundle.putString("pic_url", url);

        SlidePageFragment fragment = new SlidePageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_page, container, false);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.pic);
        Bundle bundle = getArguments();
        if (null != bundle) {
            String imageUrl = bundle.getString("pic_url");
            LogUtil.log("SlidePageDeleteFragment_url==" + imageUrl);
            if (imageUrl != null) {
                // Addresses containing this substring go through loadFileImage; every other
                // non-null address goes through loadImage. A missing bundle or address leaves the
                // view without an image.
                if (imageUrl.contains("exampleshop")) {
                    ImageLoader.loadFileImage(imageView, imageUrl);
                } else {
                    ImageLoader.loadImage(imageView, imageUrl);
                }
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reaches the activity through its static instance, so it relies on
                // SlidePagerDeleteActivity being the live host.
                SlidePagerDeleteActivity.instance.toggleTopBar();
            }
        });
        return view;
    }

}
