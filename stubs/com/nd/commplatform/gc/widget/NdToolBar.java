// Stand-in for the 91 platform SDK (a sign-in and billing service, not rebuilt here): its floating
// toolbar is a plain placeholder, a small solid square with the word 91, hidden until shown.
package com.nd.commplatform.gc.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NdToolBar {

    private final TextView view;

    private NdToolBar(TextView view) {
        this.view = view;
    }

    /**
     * The place argument is ignored: the square always sits top-left, whereas the platform's
     * toolbar is placed by it.
     */
    public static NdToolBar create(Activity activity, int place) {
        TextView view = new TextView(activity);
        view.setText("91");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        activity.addContentView(view, new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.START));
        return new NdToolBar(view);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        System.out.println("91 stand-in: toolbar shown");
    }

    public void hide() {
        view.setVisibility(View.GONE);
        System.out.println("91 stand-in: toolbar hidden");
    }
}
