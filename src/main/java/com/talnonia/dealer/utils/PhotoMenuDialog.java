package com.talnonia.dealer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talnonia.dealer.R;

public class PhotoMenuDialog {

    private PhotoSelectCallback callback;
    private Context context;
    private Window window;
    private int menuType;
    public static AlertDialog dialog;

    public interface PhotoSelectCallback {
        void onPhotoSelected(Object data);
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    public PhotoMenuDialog(Context context, PhotoSelectCallback callback) {
        this.context = context;
        this.menuType = menuType;
        this.callback = callback;
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        window = dialog.getWindow();
    }

    public void showMenu() {
        window.setContentView(R.layout.pop_photo_menu);
        window.setGravity(Gravity.BOTTOM);
        TextView cancelView = (TextView) window.findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(cancelListener);

        TextView textPhotoView = (TextView) window.findViewById(R.id.tvPhoto);
        textPhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPhotoSelected(1);
                }
                PhotoMenuDialog.dialog.dismiss();
            }
        });

        TextView textAlbumView = (TextView) window.findViewById(R.id.tvAlbum);
        textAlbumView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPhotoSelected(2);
                }
                PhotoMenuDialog.dialog.dismiss();
            }
        });

    }

}
