/*
 * Drives the About screen. It hands the installed app version to the view, closes the screen on
 * the back button and hides a log switch behind rapid taps on the icon. The counters mClickCount
 * and mIsComplete persist across clicks so that a run of fast taps flips the stored log setting
 * once, along with LogHelper's mode and the view's indicator.
 */
package com.mm.android.easy4ip.me.settings.controller;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.mm.android.common.utility.UIUtility;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.minterface.IAboutView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.utility.SharedPreferAppUtility;

public class AboutController extends BaseClickController {
    private IAboutView mAboutView;
    private Context mContext;
    /**
     * Counts taps that UIUtility.isFastDoubleClick accepts in the current run of fast taps.
     */
    private int mClickCount;
    /**
     * Set after a toggle so that further fast taps in the same run do nothing.
     */
    private boolean mIsComplete;

    public AboutController(Context context, IAboutView view) {
        mAboutView = view;
        mContext = context;
    }

    /**
     * Reads versionName of this app's own package with no extra flags. If the lookup fails, only
     * the stack trace is printed and the view is not told anything.
     */
    public void getAPPVersion() {
        try {
            PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mAboutView.setAPPVersion(packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //打开、关闭日志
    private void logEnable() {
        // The stored value is read before the click is judged, so the toggle flips whatever state
        // was saved.
        boolean logEnable = SharedPreferAppUtility.getLogEnable();
        if (UIUtility.isFastDoubleClick()) {
            if(!mIsComplete) {
                mClickCount ++;
                // A tap that isFastDoubleClick rejects resets the count, so the switch flips on
                // the fourth counted fast tap in a row. After that, mIsComplete blocks more flips
                // until a slow tap resets both counters.
                if (mClickCount >= 4) {
                    if (logEnable == true) {
                        SharedPreferAppUtility.setLogEnable(false);
                        LogHelper.setLogMode(false, false, false);
                        mAboutView.logEnable(false);
                    } else {
                        SharedPreferAppUtility.setLogEnable(true);
                        LogHelper.setLogMode(true, true, true);
                        mAboutView.logEnable(true);
                    }
                    mIsComplete = true;
                    mClickCount = 0;
                }
            }
        } else {
            mClickCount = 0;
            mIsComplete = false;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.title_left:
                mAboutView.viewFinish();
                break;
            case R.id.me_settings_about_icon:
                logEnable();
                break;
        }
    }
}
