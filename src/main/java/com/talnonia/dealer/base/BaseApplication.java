/*
 * Application class holding process-wide objects in static fields. onCreate captures the instance,
 * the context, a main-thread Handler, a LayoutInflater and a private SharedPreferences file.
 * initLibraries is a separate step that sets up Fresco, the shared OkHttpClient, the storage
 * directory, the logger, DaoManager and push. Until it runs, httpClient is null and storagePath is
 * empty, and the getters return those values unchanged.
 */
package com.talnonia.dealer.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.view.LayoutInflater;

import okhttp3.OkHttpClient;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.jiongbull.jlog.JLog;
import com.talnonia.dealer.utils.DaoManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class BaseApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate to the object the system creates, which getInstance then returns.
     */
    public static BaseApplication instance;
    public static OkHttpClient httpClient;
    public static Handler mainHandler;
    private static LayoutInflater layoutInflater;
    public static String prefsName = "honest";
    private static SharedPreferences preferences;
    private Context appContext;
    public static Context sharedContext;
    public static String storagePath = "";
    public static String dataPath = "";

    public static BaseApplication getInstance() {
        if (null == instance) {
            synchronized (BaseApplication.class) {
                if (null == instance) {
                    instance = new BaseApplication();
                }
            }
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files are loadable from then on.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        appContext = this;
        sharedContext = this;
        mainHandler = new Handler(Looper.getMainLooper());
        // Null until this line runs, which getPreferences passes on unchanged.
        preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }


    public void initLibraries() {
        // RGB_565 uses 2 bytes per pixel instead of 4, with no alpha, halving decoded bitmap
        // memory. Downsampling decodes large images at a reduced size.
        Fresco.initialize(this,
                ImagePipelineConfig.newBuilder(this)
                        .setBitmapsConfig(Bitmap.Config.RGB_565)
                        .setDownsampleEnabled(true)
                        .build());

        // Connect, write and read timeouts are each 20 seconds. Every user of getHttpClient shares
        // this one client.
        httpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .build();

        initStorageDir();
        initLogger();
        // The returned instance is discarded, so this call is made only for its side effect of
        // creating the DaoManager singleton now.
        DaoManager.getInstance();
        initPush();
    }

    public void initPush() {
        // Push debug mode is on, while the logger below has debug off.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void initLogger() {
        JLog.init(this).setDebug(false).setPackagedLevel(1);
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static LayoutInflater getLayoutInflater() {
        // Falls back to a lookup through getInstance when onCreate has not yet stored an inflater.
        if (layoutInflater == null) {
            synchronized (BaseApplication.class) {
                if (layoutInflater == null) {
                    layoutInflater = (LayoutInflater) BaseApplication.getInstance().getSystemService(LAYOUT_INFLATER_SERVICE);
                }
            }
        }
        return layoutInflater;
    }

    public Context getAppContext() {
        return appContext;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Android Q and later use the app-specific external directory, older versions use /tts/data on
     * shared storage, and without mounted external storage the app's internal files directory is
     * returned.
     */
    public String getStoragePath() {
        String resultPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // On Android Q and later the app-specific external directory is used.
            // getExternalFilesDir(null) takes no storage permission.
            resultPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? this.getExternalFilesDir(null).toString()
                    : Environment.getExternalStorageDirectory().getAbsolutePath() + "/tts/data";
        } else {
            resultPath = this.getFilesDir().toString();
        }
        return resultPath;
    }

    public void initStorageDir() {
        // The path is kept in the static storagePath for other code, and mkdirs creates any
        // missing parent directories.
        storagePath = this.getStoragePath();
        File storageFile = new File(storagePath);
        if (!storageFile.exists()) {
            storageFile.mkdirs();
        }
    }
}
