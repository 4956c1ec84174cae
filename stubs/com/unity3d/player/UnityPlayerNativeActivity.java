// Stand-in for Unity's player activity (an engine, not rebuilt here): it only makes itself the
// activity that UnityPlayer.currentActivity names, as the game's activity would.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerNativeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity also creates and shows its player view; this stub does only this.
        UnityPlayer.currentActivity = this;
    }
}
