/*
 * Runs the game's full call sequence once, with nothing mocked, so the real stub singleton and the
 * printing UnityPlayer both take part. The launcher starts the Unity activity, which becomes
 * current, and then each game call runs in turn. The Login pair shows a fresh sign-in followed by
 * the already-logged-in path, and each zero-amount order shows the failure report.
 */
package com.miviro.chl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android (Robolectric here) launches ChlND91 from the manifest, and this plays the
 * Unity game's part, calling ChlND91 as the game's scripts would. Not part of the test run; see
 * the README for its command. Each result shows as a printed UnitySendMessage line.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() {
        ChlND91 launcher = Robolectric.buildActivity(ChlND91.class).setup().get();
        Robolectric.buildActivity(UnityPlayerNativeActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        Runnable[] calls = {
                () -> ChlND91.init("GameManager"),
                ChlND91::Login,
                ChlND91::Login,
                () -> ChlND91.Pay("order-1", "player", 10),
                () -> ChlND91.Pay("order-1b", "player", 0),
                () -> ChlND91.Pay2("order-2", "gem-pack", "Gems", 6, 1),
                () -> ChlND91.Pay2("order-3", "gem-pack", "Gems", 6, 0),
                ChlND91::enterCenter,
                ChlND91::feedback,
                ChlND91::enterBBS,
                ChlND91::showToolBar,
                ChlND91::hideToolBar,
                ChlND91::pause,
                ChlND91::exit,
        };
        // Draining the looper after each call lets posted work and the delayed pay result print
        // before the next call starts.
        for (Runnable call : calls) {
            call.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
