// Stand-in for Unity's player (an engine, not rebuilt here): it holds the current activity and
// prints each message that the Java side sends to a game object, as the game would receive it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Unity delivers this to the game object; this stub only prints.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(\"" + message + "\")");
    }
}
