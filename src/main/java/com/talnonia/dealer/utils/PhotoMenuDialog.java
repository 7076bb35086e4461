/*
 * Shows a bottom-anchored dialog offering photo, album or cancel. The constructor builds and shows
 * the dialog at once and publishes it in the static dialog field. showMenu must then be called to
 * install the layout and wire the buttons. The buttons report 1 for photo and 2 for album to the
 * callback, then dismiss.
 */
package com.talnonia.dealer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
    /**
     * Holds the most recently created menu dialog so other code can reach it; cleared when that
     * dialog is dismissed.
     */
    public static AlertDialog dialog;
    private AlertDialog menuDialog;

    public interface PhotoSelectCallback {
        void onPhotoSelected(Object data);
    }

    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuDialog.dismiss();
        }
    };

    public PhotoMenuDialog(Context context, PhotoSelectCallback callback) {
        this.context = context;
        this.menuType = menuType;
        this.callback = callback;
        menuDialog = new AlertDialog.Builder(context).create();
        dialog = menuDialog;
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the static field only if it still points to this dialog, so dismissing an
                // older menu keeps a newer one's reference.
                if (dialog == menuDialog) {
                    dialog = null;
                }
            }
        });
        menuDialog.show();
        // A tap outside the menu does not dismiss it.
        menuDialog.setCanceledOnTouchOutside(false);
        window = menuDialog.getWindow();
    }

    public void showMenu() {
        // Replaces the shown dialog window's content with the menu layout; the views below are
        // found in that layout, so this must come first.
        window.setContentView(R.layout.pop_photo_menu);
        window.setGravity(Gravity.BOTTOM);
        TextView cancelView = (TextView) window.findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(cancelListener);

        TextView textPhotoView = (TextView) window.findViewById(R.id.tvPhoto);
        textPhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Passes Integer 1 for the photo choice, while the album choice passes 2; a
                    // null callback is skipped, but the dialog still closes.
                    callback.onPhotoSelected(1);
                }
                menuDialog.dismiss();
            }
        });

        TextView textAlbumView = (TextView) window.findViewById(R.id.tvAlbum);
        textAlbumView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPhotoSelected(2);
                }
                menuDialog.dismiss();
            }
        });

    }

}
