// Stand-in for the 91 platform SDK (a sign-in and billing service, not rebuilt here), with no
// server behind it: init checks the app's values, login signs in a local guest, every page closes
// at once, and billing answers unpaid: no call reports a successful payment.
package com.nd.commplatform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;

import java.util.Random;

public class NdCommplatform {

    private static final NdCommplatform instance = new NdCommplatform();

    private int debugMode = -1;
    private int screenOrientation;
    private String loginUin;
    private NdMiscCallbackListener.OnPlatformBackground onPlatformBackground;
    private NdMiscCallbackListener.OnSwitchAccountListener onSwitchAccountListener;

    public static NdCommplatform getInstance() {
        return instance;
    }

    public void ndSetDebugMode(int mode) {
        debugMode = mode;
    }

    public void ndSetScreenOrientation(int orientation) {
        screenOrientation = orientation;
    }

    public void ndInit(Activity activity, NdAppInfo appInfo, OnInitCompleteListener listener) {
        System.out.println("91 stand-in: init app " + appInfo.getAppId() + ", debug mode " + debugMode
                + ", orientation " + screenOrientation);
        boolean valid = appInfo.getAppId() > 0 && !TextUtils.isEmpty(appInfo.getAppKey());
        listener.onComplete(valid ? 0 : -1);
    }

    public void setOnPlatformBackground(NdMiscCallbackListener.OnPlatformBackground listener) {
        onPlatformBackground = listener;
    }

    public void setOnSwitchAccountListener(NdMiscCallbackListener.OnSwitchAccountListener listener) {
        onSwitchAccountListener = listener;
    }

    public boolean isLogined() {
        return loginUin != null;
    }

    public String getLoginUin() {
        return loginUin;
    }

    /**
     * Unlike the platform's login, which opens its sign-in page, this signs in at once and always
     * reports 0, with a random uin from 100000000 to 999999999.
     */
    public void ndLogin(Activity activity, NdMiscCallbackListener.OnLoginProcessListener listener) {
        loginUin = String.valueOf(100000000 + new Random().nextInt(900000000));
        System.out.println("91 stand-in: guest " + loginUin + " signed in");
        listener.finishLoginProcess(0);
    }

    public void ndEnterPlatform(int flag, Activity activity) {
        openPage("platform centre");
    }

    public void ndUserFeedback(Activity activity) {
        openPage("feedback");
    }

    public void ndEnterAppBBS(Activity activity, int flag) {
        openPage("app forum");
    }

    private void openPage(String page) {
        System.out.println("91 stand-in: page " + page + " opened and closed");
        if (onPlatformBackground != null) {
            onPlatformBackground.onPlatformBackground();
        }
    }

    public void ndPause(NdPageCallbackListener.OnPauseCompleteListener listener) {
        listener.onComplete();
    }

    public void ndExit(NdPageCallbackListener.OnExitCompleteListener listener) {
        listener.onComplete();
    }

    public int ndUniPayForCoin(String cooOrderSerial, int needPayCoins, String payDescription, Activity activity) {
        if (TextUtils.isEmpty(cooOrderSerial) || needPayCoins <= 0) {
            return -11;
        }
        System.out.println("91 stand-in: order " + cooOrderSerial + " for " + needPayCoins + " coins, not paid");
        return 0;
    }

    public int ndUniPayAsyn(NdBuyInfo buyInfo, Activity activity,
                            final NdMiscCallbackListener.OnPayProcessListener listener) {
        if (TextUtils.isEmpty(buyInfo.getSerial()) || TextUtils.isEmpty(buyInfo.getProductId())
                || buyInfo.getCount() <= 0) {
            return -11;
        }
        System.out.println("91 stand-in: order " + buyInfo.getSerial() + " for " + buyInfo.getCount() + " x "
                + buyInfo.getProductName() + " at " + buyInfo.getProductPrice() + ", not paid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.finishPayProcess(-1);
            }
        });
        return 0;
    }
}
