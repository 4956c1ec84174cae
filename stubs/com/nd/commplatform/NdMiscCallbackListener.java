// Stand-in for the 91 platform SDK (a sign-in and billing service, not rebuilt here): the
// callbacks that NdCommplatform calls for background, login, account switch and pay events.
package com.nd.commplatform;

public interface NdMiscCallbackListener {

    interface OnPlatformBackground {
        void onPlatformBackground();
    }

    interface OnLoginProcessListener {
        void finishLoginProcess(int code);
    }

    interface OnSwitchAccountListener {
        void onSwitchAccount(int code);
    }

    interface OnPayProcessListener {
        void finishPayProcess(int code);
    }
}
