/*
 * Feeds a fixed grid of five image cells from a list of image strings. A last entry equal to
 * "default" shows an add-image icon, app-local paths load as files, other strings load through
 * loadImage, and cells past the list are cleared. Cells are recycled through a holder stored in
 * each view's tag.
 */
package com.talnonia.dealer.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseApplication;
import com.talnonia.dealer.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PicsAdapter extends BaseAdapter {

    /**
     * The empty list created first is replaced at once by the caller's list, which is kept by
     * reference, so later changes to it show on the next getView.
     */
    private List<String> urls;
    private Context context;
    private LayoutInflater inflater;

    public PicsAdapter(Context context, List<String> data) {
        urls = new ArrayList<>();
        this.context = context;
        urls = data;
        inflater = BaseApplication.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // Always five cells, whatever the list size. getView handles positions past the end of the
        // list.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImageViewHolder holder;
        // A fresh view stores its holder as the tag, and a recycled view reads it back, so the
        // image view is found only once per cell.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_pics, null);
            holder = new ImageViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ImageViewHolder) view.getTag();
        }

        // Example with urls ["a", "b", "default"]: position 2 shows the add icon, 0 and 1 load
        // images, and 3 and 4 are cleared. With an empty list, size-1 is -1, so no position
        // matches and all five cells are cleared.
        if (position == urls.size() - 1 && urls.get(position).equals("default")) {
            ImageLoader.loadResImage(holder.getImageView(), R.mipmap.ic_add_image);
        } else if (position < urls.size()) {
            // Paths in the app's own storage (they contain the package name) are loaded as local
            // files. All others go through loadImage.
            if (urls.get(position).contains(context.getPackageName())) {
                ImageLoader.loadFileImage(holder.getImageView(), urls.get(position));
            } else {
                ImageLoader.loadImage(holder.getImageView(), urls.get(position));
            }
            Log.e("imgUrl", "getView:---- " + urls.get(position));
        } else {
            // Clearing the URI stops a recycled cell from still showing an earlier image.
            holder.getImageView().setImageURI((android.net.Uri) null);
        }

        return view;
    }

    public class ImageViewHolder {
        private SimpleDraweeView imageView;

        public ImageViewHolder(View view) {
            imageView = (SimpleDraweeView) view.findViewById(R.id.sdv);
        }

        public SimpleDraweeView getImageView() {
            return imageView;
        }
    }
}
