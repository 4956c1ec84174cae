/*
 * Drives ChlND91 under Robolectric as the running app would. Each test starts from a launched
 * ChlND91 activity, the Unity activity it starts, and an init call naming the listener. The test
 * then calls ChlND91's static methods and checks two things: what the platform spy received, and
 * which UnitySendMessage calls the static Unity mock recorded. The spy wraps the stub singleton,
 * so the stub's own behaviour runs unless a test overrides it with doNothing or doReturn. Work
 * that ChlND91 posts to the main looper runs only when idle() drains it.
 */
package com.miviro.chl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener.OnLoginProcessListener;
import com.nd.commplatform.NdMiscCallbackListener.OnPlatformBackground;
import com.nd.commplatform.NdMiscCallbackListener.OnSwitchAccountListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.gc.widget.NdToolBar;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** ChlND91 as the program joins it: launched from the manifest, then called as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class ChlND91Test {

    /**
     * Listener name given to init in launch(); every expected message in these tests is addressed
     * to it unless a test re-inits with another name.
     */
    private static final String GAME = "Game";

    private NdCommplatform sdk;
    /**
     * Makes NdCommplatform.getInstance return the spy, so every platform call ChlND91 makes can be
     * verified; it must be closed after each test.
     */
    private MockedStatic<NdCommplatform> sdkStatic;
    /**
     * Static mock of UnityPlayer: UnitySendMessage only records its arguments and prints nothing,
     * while the static currentActivity field still works as a plain field.
     */
    private MockedStatic<UnityPlayer> unity;
    private ChlND91 launcher;
    private UnityPlayerNativeActivity game;

    @Before
    public void launch() {
        // The spy must be taken before mockStatic below, because once NdCommplatform is mocked,
        // getInstance returns null until the when() stubs it.
        sdk = spy(NdCommplatform.getInstance());
        sdkStatic = mockStatic(NdCommplatform.class);
        sdkStatic.when(NdCommplatform::getInstance).thenReturn(sdk);
        unity = mockStatic(UnityPlayer.class);
        // Static fields keep their values from earlier code, so they are reset to known values
        // before the launcher runs.
        ChlND91.toolBar = null;
        ChlND91.mUid = "";
        // setup() runs ChlND91's create path: init against the manifest values, then a start of
        // the next activity.
        launcher = Robolectric.buildActivity(ChlND91.class).setup().get();
        // Builds the Unity activity from the intent the launcher started; its onCreate makes it
        // UnityPlayer.currentActivity, the activity the platform pages are expected to open on.
        game = Robolectric.buildActivity(UnityPlayerNativeActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        ChlND91.init(GAME);
    }

    /**
     * Mockito allows one static mock of a class per thread, so without these closes the next
     * test's mockStatic would fail.
     */
    @After
    public void close() {
        unity.close();
        sdkStatic.close();
    }

    /**
     * Runs everything posted to the main looper, including ChlND91's posted work and the stub's
     * delayed pay result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the exact triple was sent this many times; a count of 0 asserts it never was.
     */
    private void sent(int times, String listener, String callback, String message) {
        unity.verify(() -> UnityPlayer.UnitySendMessage(listener, callback, message), times(times));
    }

    private void sentNothing() {
        unity.verify(() -> UnityPlayer.UnitySendMessage(anyString(), anyString(), anyString()), never());
    }

    @Test
    public void launchOnlineInitsFromManifestAndStartsUnity() {
        ArgumentCaptor<NdAppInfo> appInfo = ArgumentCaptor.forClass(NdAppInfo.class);
        verify(sdk).ndSetDebugMode(0);
        verify(sdk).ndInit(eq(launcher), appInfo.capture(), any());
        // These are the manifest's meta-data values, read at launch; the stub accepts them because
        // the id is above 0 and the key is not empty, so init reports 0.
        assertEquals(100010, appInfo.getValue().getAppId());
        assertEquals("placeholder-app-key", appInfo.getValue().getAppKey());
        assertTrue(launcher.isFinishing());
        assertSame(game, UnityPlayer.currentActivity);
    }

    @Test
    public void launchOfflineAsksAgainUntilOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored later in the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ChlND91 offline = Robolectric.buildActivity(ChlND91.class).setup().get();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请确认网络连接正常?", shadowOf(first).getMessage());
        // While still offline, pressing OK only shows a fresh dialog; the launcher neither inits
        // nor finishes.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(second != first && second.isShowing());
        assertFalse(offline.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(network);
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        verify(sdk).ndInit(eq(offline), any(), any());
        assertTrue(offline.isFinishing());
    }

    @Test
    public void nonZeroInitFlagStartsNothing() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // With ND_APPID at 0, the stub's ndInit reports -1 (the id is not above 0), so the
        // launcher stays open and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putInt("ND_APPID", 0);
        ChlND91 refused = Robolectric.buildActivity(ChlND91.class).setup().get();
        assertFalse(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void initSendsBackgroundToItsListener() {
        ChlND91.init("Other");
        ArgumentCaptor<OnPlatformBackground> listener = ArgumentCaptor.forClass(OnPlatformBackground.class);
        // init ran twice, once in launch() and once here, so the captor's last value is the
        // listener for "Other".
        verify(sdk, times(2)).setOnPlatformBackground(listener.capture());
        listener.getValue().onPlatformBackground();
        sent(1, "Other", ChlND91.onBackgroundCB, "");
    }

    @Test
    public void loginFreshThenAlreadyLoggedIn() {
        // On the first Login the stub signs in a random uin; that uin is then sent as success,
        // kept in mUid, and a switch-account listener is registered.
        ChlND91.Login();
        idle();
        String uin = sdk.getLoginUin();
        sent(1, GAME, ChlND91.loginSuccessCB, uin);
        assertEquals(uin, ChlND91.mUid);
        verify(sdk).setOnSwitchAccountListener(any());

        // ndLogin is still verified once only, so this second success comes from the
        // already-logged-in path without a new sign-in.
        ChlND91.Login();
        idle();
        verify(sdk).ndLogin(eq(game), any());
        sent(2, GAME, ChlND91.loginSuccessCB, uin);
    }

    @Test
    public void loginFailuresAreReported() {
        // Stops the stub from signing in, so the captured listener can be fed result codes by
        // hand.
        doNothing().when(sdk).ndLogin(any(), any());
        ChlND91.Login();
        idle();
        ArgumentCaptor<OnLoginProcessListener> login = ArgumentCaptor.forClass(OnLoginProcessListener.class);
        verify(sdk).ndLogin(eq(game), login.capture());
        // -12 is reported with the cancel text; -102 and -3 both get the general failure text, and
        // mUid stays empty throughout.
        login.getValue().finishLoginProcess(-12);
        sent(1, GAME, ChlND91.loginFailCB, "取消登录");
        login.getValue().finishLoginProcess(-102);
        login.getValue().finishLoginProcess(-3);
        sent(2, GAME, ChlND91.loginFailCB, "登录失败");
        assertEquals("", ChlND91.mUid);
    }

    @Test
    public void switchAccountSendsOnlySuccess() {
        doReturn("42").when(sdk).getLoginUin();
        ChlND91.switchAccount();
        ArgumentCaptor<OnSwitchAccountListener> listener = ArgumentCaptor.forClass(OnSwitchAccountListener.class);
        verify(sdk).setOnSwitchAccountListener(listener.capture());
        // A non-zero switch result sends nothing; 0 sends success with the current uin, here the
        // "42" from doReturn.
        listener.getValue().onSwitchAccount(-1);
        sentNothing();
        listener.getValue().onSwitchAccount(0);
        sent(1, GAME, ChlND91.loginSuccessCB, "42");
    }

    @Test
    public void pauseAndExitFinishOnlyForANamedListener() {
        ChlND91.pause();
        ChlND91.exit();
        idle();
        sent(1, GAME, ChlND91.onPauseCB, "");
        sent(1, GAME, ChlND91.onExitCB, "");
        // Besides its own callback, each of pause and exit sends one background message, two in
        // all.
        sent(2, GAME, ChlND91.onBackgroundCB, "");

        // With an empty listener name, pause and exit send nothing, yet the two background
        // messages still go out.
        ChlND91.init("");
        ChlND91.pause();
        ChlND91.exit();
        idle();
        sent(0, "", ChlND91.onPauseCB, "");
        sent(0, "", ChlND91.onExitCB, "");
        sent(2, "", ChlND91.onBackgroundCB, "");
    }

    @Test
    public void platformPagesOpenOnTheGame() {
        ChlND91.enterCenter();
        ChlND91.feedback();
        ChlND91.enterBBS();
        idle();
        verify(sdk).ndEnterPlatform(0, game);
        verify(sdk).ndUserFeedback(game);
        verify(sdk).ndEnterAppBBS(game, 0);
        // One background message per page: the stub's openPage calls the background listener that
        // init registered.
        sent(3, GAME, ChlND91.onBackgroundCB, "");
    }

    @Test
    public void payFailsOnlyOnBadInput() {
        ChlND91.Pay("o1", "player", 10);
        ChlND91.Pay2("o2", "gems", "Gems", 6, 1);
        idle();
        verify(sdk).ndUniPayForCoin("o1", 10, "o1", game);
        // This idle also runs the stub's posted -1 pay result, and sentNothing shows that result
        // is not reported as a failure.
        verify(sdk).ndUniPayAsyn(argThat(b -> "o2".equals(b.getSerial()) && b.getCount() == 1), eq(game), any());
        sentNothing();

        // Zero coins makes the stub return -11, reported with the order serial; a zero count in
        // Pay2 is reported with the input-error text instead.
        ChlND91.Pay("o3", "player", 0);
        idle();
        sent(1, GAME, ChlND91.payFailCB, "o3");
        ChlND91.Pay2("o4", "gems", "Gems", 6, 0);
        idle();
        sent(1, GAME, ChlND91.payFailCB, "您输入参数有错,无法提交购买请求");
    }

    @Test
    public void toolBarIsMadeOnceShownAndHidden() {
        // Hiding before any show creates nothing, so toolBar stays null.
        ChlND91.hideToolBar();
        idle();
        assertNull(ChlND91.toolBar);

        ChlND91.showToolBar();
        idle();
        NdToolBar made = ChlND91.toolBar;
        // A second show reuses the same toolbar, so the content view holds a single placeholder
        // square.
        ChlND91.showToolBar();
        idle();
        assertSame(made, ChlND91.toolBar);
        ViewGroup content = game.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());

        ChlND91.hideToolBar();
        idle();
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
    }
}
