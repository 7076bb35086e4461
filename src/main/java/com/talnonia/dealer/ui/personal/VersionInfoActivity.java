/*
 * Shows version information and an update button that is visible only when the version string
 * stored in SpHelper under "TAG_VERSION" is newer than the installed versionName. The check
 * compares the two strings part by part after splitting on dots. The button opens an app-store web
 * page for this package through a chooser.
 */
package com.talnonia.dealer.ui.personal;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnonia.dealer.R;
import com.talnonia.dealer.base.BaseActivity;
import com.talnonia.dealer.utils.SpHelper;
import com.talnonia.dealer.utils.StringUtils;

/**
 * 版本信息activity
 */
public class VersionInfoActivity extends BaseActivity {

    private TextView updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        checkVersion();
    }

    private void checkVersion(){
        initTitleBarSimple("版本信息",null,true,false);
        updateButton=(TextView)findViewById(R.id.update_version_btn);
        updateButton.setOnClickListener(this);
        String version= SpHelper.getInstance().getString("TAG_VERSION");
        // With no stored version there is nothing to compare, so the button stays hidden.
        if(StringUtils.isEmpty((CharSequence) version)){
            updateButton.setVisibility(View.GONE);
        }else{
            try {
                // The regex escapes the dot so that it splits on literal periods.
                String[] newVersion=version.split("\\.");
                String[] currentVersion=getVersionName().split("\\.");
                boolean newer=false;
                // Runs to the longer array and treats missing parts as 0. "1.2.10" against "1.2.9"
                // stops at 10 > 9 and counts as newer. "1.2" against "1.2.0" never differs, so
                // newer stays false.
                for(int i=0;i<Math.max(newVersion.length,currentVersion.length);i++){
                    int newPart=i<newVersion.length?Integer.parseInt(newVersion[i]):0;
                    int currentPart=i<currentVersion.length?Integer.parseInt(currentVersion[i]):0;
                    if(newPart!=currentPart){
                        newer=newPart>currentPart;
                        break;
                    }
                }
                if(newer){
                    updateButton.setVisibility(View.VISIBLE);
                }else{
                    updateButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                updateButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void OnClick(View v) {
        if(v.getId()==R.id.update_version_btn){
            // Builds a view intent for a store web page keyed by this package name. The chooser
            // lets the user pick the app that opens it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri
                    .parse("http://a.app.qq.com/o/simple.jsp?pkgname="
                            + getPackageName()));
            startActivity(Intent.createChooser(intent, null));
        }
    }

    /**
     * Reads versionName of this package from PackageManager with no extra flags.
     */
    public String getVersionName(){
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return packInfo.versionName;
    }
}
