// Stand-in for the 91 platform SDK (a sign-in and billing service, not rebuilt here): the
// callbacks of its pause and exit pages, each made with the activity that the page opens on.
package com.nd.commplatform;

import android.app.Activity;

public class NdPageCallbackListener {

    public abstract static class OnPauseCompleteListener {
        public OnPauseCompleteListener(Activity activity) {
        }

        public abstract void onComplete();
    }

    public abstract static class OnExitCompleteListener {
        public OnExitCompleteListener(Activity activity) {
        }

        public abstract void onComplete();
    }
}
