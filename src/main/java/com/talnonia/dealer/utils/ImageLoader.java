/*
 * Loads images into Fresco's SimpleDraweeView by building a URI from a server path, an app
 * resource id or a local file path.
 */
package com.talnonia.dealer.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnonia.dealer.api.ApiConfig;

public class ImageLoader {


    public static void loadImage(SimpleDraweeView imageView, String imagePath) {
        // A null or empty path leaves the view unchanged.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        String path = imagePath;
        // Relative paths get the server download base prefixed: "img/a.png" becomes
        // ApiConfig.downloadUrl + "img/a.png"; full http or https URLs stay as given.
        if (!imagePath.contains("http://")&&!imagePath.contains("https://")) {
            path = ApiConfig.downloadUrl + path;
        }
        // Any path containing res: or file: is used exactly as given, undoing the prefix added
        // above.
        if (imagePath.contains("res:") || imagePath.contains("file:")) {
            path = imagePath;
        }
        imageView.setImageURI(Uri.parse(path));
    }

    public static void loadResImage(SimpleDraweeView imageView, int resId) {
        imageView.setImageURI(Uri.parse("res://" + "app.example" + "/" + resId));
    }

    public static void loadFileImage(SimpleDraweeView imageView, String path) {
        imageView.setImageURI(Uri.parse("file://" + "app.example" + "/" + path));
    }
}
