/*
 * Treats the user as logged in when the JSON stored under "TAG_MEMBER" parses to a User with a
 * non-empty id; a missing value makes Gson return null, which counts as logged out.
 */
package com.talnonia.dealer.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnonia.dealer.model.User;

public class UserUtil {

    public static boolean isLoggedIn() {
        User user = new Gson().fromJson(SpHelper.getInstance().getString("TAG_MEMBER"), User.class);
        return user != null && !TextUtils.isEmpty(user.getId());
    }
}
