/*
 * Launch activity that starts the NdCommplatform SDK and then hands control to Unity, plus static
 * bridge methods that Unity game code calls. onCreate builds the init listener, checks
 * connectivity, reads the app id, key and debug flag from manifest meta-data and calls ndInit. On
 * init flag 0 it opens UnityPlayerNativeActivity and finishes itself. The static methods post SDK
 * calls to the main looper and report results with UnityPlayer.UnitySendMessage, using the object
 * name stored by init and the fixed method-name constants. They share static fields for the
 * listener name, the logged-in uin, pending order data and the toolbar.
 */
package com.miviro.chl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.NdPageCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class ChlND91 extends Activity {

    /**
     * Name of the Unity object that every UnitySendMessage here targets; it stays empty until init
     * runs, and only the pause and exit completion callbacks check it for length before sending.
     */
    public static String u3dListener = "";
    /**
     * These constants are the Unity method names passed as the second argument of
     * UnitySendMessage, so they must match the method names on the Unity object.
     */
    public static final String initSuccessCB = "OnInitSuccess";
    public static final String loginSuccessCB = "OnLoginSuccess";
    public static final String loginFailCB = "OnLoginFail";
    public static final String paySuccessCB = "OnPaySuccess";
    public static final String payFailCB = "OnPayFail";
    public static final String upgradeSuccessCB = "OnUpgradeSuccess";
    public static final String upgradeFailCB = "OnUpgradeFail";
    public static final String onBackgroundCB = "OnPlatformBackground";
    public static final String onPauseCB = "OnFinishPause";
    public static final String onExitCB = "OnFinishExit";

    public static Boolean isFinishInit = false;
    /**
     * Filled by initNd91 from manifest meta-data; a missing ND_APPID key yields 0 from
     * Bundle.getInt.
     */
    public static int mAppID;
    public static String mAppKey;
    /**
     * Boxed from Bundle.getBoolean, which gives false when ND_DEBUGMOD is absent.
     */
    public static Boolean mDebugMod;

    /**
     * Last uin reported by Login; the switch-account listener sends a new uin to Unity but does
     * not update this field.
     */
    public static String mUid = "";
    /**
     * Pay stores its arguments here so that the Runnable it posts can read them later on the main
     * thread.
     */
    static String mOrderid = "";
    static int mNum = 0;
    /**
     * Built by Pay2 and read by the Runnable it posts.
     */
    static NdBuyInfo buyInfo;

    // gc工具条
    static NdToolBar toolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are set and the title feature requested before super.onCreate;
        // requestWindowFeature must run before any content is added, or Android throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Assigned here before initNd91 runs, because initNd91 passes this field to ndInit and the
        // field starts as null.
        mOnInitCompleteListener = new OnInitCompleteListener() {
            @Override
            protected void onComplete(int ndFlag) {// 初始化回调
                System.out.println("INIT onComplete========================================");
                // Only flag 0 hands off to Unity; any other flag leaves this activity showing with
                // no retry.
                switch (ndFlag) {
                    case 0: {
                        Intent intent = new Intent(ChlND91.this, UnityPlayerNativeActivity.class);
                        startActivity(intent);
                        // Finishing removes this activity from the back stack, so pressing back in
                        // the game does not return here.
                        ChlND91.this.finish();
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        // initNd91 handles NameNotFoundException itself, so this catch mainly logs runtime
        // failures such as a null metaData Bundle when the manifest declares no meta-data.
        try {
            initNd91();
        } catch (Exception e) {
            System.out.println("91sdk init=======================================" + e);
        }

    }

    /**
     * 检查网络后初始化91SDK
     *
     * @throws NameNotFoundException
     */
    void initNd91() throws NameNotFoundException {
        // When offline, the dialog's button calls initNd91 again, so the network check repeats on
        // each press until a connection is found.
        if (!isNetworkAvailable(this)) {
            ConfirmNetWork();
        } else {
            ApplicationInfo aInfo;
            try {
                // GET_META_DATA is required here; without it, aInfo.metaData would be null.
                aInfo = this.getPackageManager().getApplicationInfo(
                        this.getPackageName(), PackageManager.GET_META_DATA);
                //获取应用配置在AndroidManifest.xml中的参数
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                return;
            }
            mAppID = aInfo.metaData.getInt("ND_APPID");
            mAppKey = aInfo.metaData.getString("ND_APPKEY");
            mDebugMod = aInfo.metaData.getBoolean("ND_DEBUGMOD");

            NdAppInfo appInfo = new NdAppInfo();
            appInfo.setAppId(mAppID);
            appInfo.setAppKey(mAppKey);
            appInfo.setCtx(this);

            // 91SDK初始化
            if (mDebugMod) {
                // Debug mode is set before ndInit so that it applies to initialization.
                NdCommplatform.getInstance().ndSetDebugMode(0);
            }
            NdCommplatform.getInstance().ndSetScreenOrientation(0);
            // The result arrives asynchronously through mOnInitCompleteListener, not through a
            // return value.
            NdCommplatform.getInstance().ndInit(this, appInfo,
                    mOnInitCompleteListener);
        }
    }

    /**
     * Holds the init callback; it is null after construction until onCreate replaces it.
     */
    OnInitCompleteListener mOnInitCompleteListener = null;

    /**
     * Shows a prompt whose positive button retries initNd91; if the user is still offline, another
     * prompt appears. Dismissing it any other way starts no retry.
     */
    public void ConfirmNetWork() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("提示");
        ad.setMessage("请确认网络连接正常?");
        ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    initNd91();
                } catch (Exception e) {
                    System.out.println("91sdk init=======================================" + e);
                }
            }
        });
        ad.show();
    }

    /**
     * Returns true only when ConnectivityManager exists and reports a non-null active network that
     * is connected; any other case yields false.
     */
    private boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isConnected()) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * U3D用以初始化时的回调地址
     *
     * @param callbackListener
     */
    public static void init(String callbackListener) {
        // This log prints the previous listener name, because the assignment comes after it.
        System.out.println("91sdk init=======================================" + u3dListener);
        u3dListener = callbackListener;

        // 注册进入后台事件
        NdCommplatform.getInstance()
                .setOnPlatformBackground(
                        new NdMiscCallbackListener.OnPlatformBackground() {
                            @Override
                            public void onPlatformBackground() {
                                UnityPlayer.UnitySendMessage(
                                        u3dListener, onBackgroundCB, "");
                            }
                        });
    }

    /**
     * 暂停接口，触发暂停操作
     */
    public static void pause() {
        System.out.println("91sdk pause=======================================" + u3dListener);
        // Posting to the main looper moves the SDK call onto the UI thread, because these static
        // methods are called from Unity's side.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // ndPause returns before its page completes; onComplete later sends onPauseCB, but
                // only if a listener name has been set.
                NdCommplatform.getInstance().ndPause(
                        new NdPageCallbackListener.OnPauseCompleteListener(
                                UnityPlayer.currentActivity) {
                            @Override
                            public void onComplete() {
                                System.out.println("91sdk pause==onComplete====================================="
                                        + u3dListener);
                                if (u3dListener.length() > 0) {
                                    UnityPlayer.UnitySendMessage(u3dListener,
                                            onPauseCB, "");
                                }
                            }
                        });
                // Runs right after ndPause is requested, so Unity receives onBackgroundCB before
                // onPauseCB.
                UnityPlayer.UnitySendMessage(u3dListener, onBackgroundCB, "");
            }
        });
    }

    /**
     * 退出接口，触发退出操作
     */
    public static void exit() {
        System.out.println("91sdk exit=======================================" + u3dListener);
        // Follows the same pattern as pause: ndExit is requested on the UI thread, onBackgroundCB
        // is sent at once, and onExitCB is sent on completion if a listener name exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                NdCommplatform.getInstance().ndExit(
                        new NdPageCallbackListener.OnExitCompleteListener(
                                UnityPlayer.currentActivity) {
                            @Override
                            public void onComplete() {
                                System.out.println("91sdk exit====onComplete==================================="
                                        + u3dListener);
                                if (u3dListener.length() > 0) {
                                    UnityPlayer.UnitySendMessage(u3dListener,
                                            onExitCB, "");
                                }
                            }
                        });
                UnityPlayer.UnitySendMessage(u3dListener, onBackgroundCB, "");
            }
        });
    }

    /**
     * 调用SDK的登陆接口登录
     */
    public static void Login() {
        // The whole login flow runs on the main thread, because ndLogin shows SDK UI on
        // UnityPlayer.currentActivity.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!NdCommplatform.getInstance().isLogined()) {
                    System.out.println("91sdk Login=======================================" + u3dListener);
                    NdCommplatform.getInstance().ndLogin(
                            UnityPlayer.currentActivity,
                            new NdMiscCallbackListener.OnLoginProcessListener() {
                                @Override
                                public void finishLoginProcess(int code) {
                                    // Code 0 reports the uin as success; -12 and -102 each send
                                    // their own log line and message; every other code sends the
                                    // same failure text as -102.
                                    switch (code) {
                                        case 0: { // 登陆成功,
                                            String uid = NdCommplatform.getInstance().getLoginUin();
                                            UnityPlayer.UnitySendMessage(
                                                    u3dListener,
                                                    loginSuccessCB, uid);
                                            mUid = uid;
                                            // The switch-account listener is registered only after
                                            // a fresh SDK login, not on the already-logged-in path
                                            // below.
                                            switchAccount();
                                        }
                                        break;

                                        case -12: { // 登陆被取消
                                            System.out
                                                    .println("ndLogin===================================================取消登录==");
                                            UnityPlayer.UnitySendMessage(
                                                    u3dListener, loginFailCB,
                                                    "取消登录");// 取消登录回调
                                        }
                                        break;

                                        case -102: { // 登陆失败
                                            System.out
                                                    .println("ndLogin=====================================================登录失败=-102");
                                            UnityPlayer.UnitySendMessage(
                                                    u3dListener, loginFailCB,
                                                    "登录失败");
                                        }
                                        break;

                                        default: {
                                            System.out
                                                    .println("ndLogin====================================================登录失败====");
                                            UnityPlayer.UnitySendMessage(
                                                    u3dListener, loginFailCB,
                                                    "登录失败");
                                        }
                                        break;
                                    }
                                }
                            });
                } else {
                    // Already logged in: success is reported at once with the current uin, and no
                    // login UI is shown.
                    String uid = NdCommplatform.getInstance().getLoginUin();
                    UnityPlayer.UnitySendMessage(u3dListener, loginSuccessCB,
                            uid);
                    mUid = uid;
                }
            }
        });
    }

    /**
     * 切换账号回调
     */
    public static void switchAccount() {
        // Registers a listener for later account switches; it is called from Login's success path.
        System.out.println("91sdk switchAccount=======================================" + u3dListener);
        // 注册切换账号监听
        NdCommplatform.getInstance().setOnSwitchAccountListener(
                new NdMiscCallbackListener.OnSwitchAccountListener() {
                    @Override
                    public void onSwitchAccount(int code) {
                        // Only code 0 is reported, as loginSuccessCB with the new uin, so Unity
                        // handles a switch like a fresh login; other codes are ignored.
                        switch (code) {
                            case 0: { // 切换登陆成功
                                UnityPlayer.UnitySendMessage(u3dListener,
                                        loginSuccessCB, NdCommplatform.getInstance().getLoginUin());
                            }
                            break;

                            default:
                                break;
                        }
                    }
                });

    }

    /*
     * 游戏反馈
     */
    public static void feedback() {
        System.out.println("91sdk feedback=======================================" + u3dListener);
        // 平台菜单必须请在UI线程中调用
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // ndUserFeedback opens the SDK's feedback page on the current Unity activity.
                NdCommplatform.getInstance().ndUserFeedback(
                        UnityPlayer.currentActivity);
            }
        });
    }

    /*
     * 进入91平台界面
     */
    public static void enterCenter() {
        System.out.println("91sdk enterCenter=======================================" + u3dListener);
        // 平台菜单必须请在UI线程中调用
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Opens the SDK platform page on the current Unity activity, passing 0 as the
                // first argument.
                NdCommplatform.getInstance().ndEnterPlatform(0,
                        UnityPlayer.currentActivity);
            }
        });
    }

    /*
     * 充值
     */
    public static void Pay(String orderid, String userName, int num) {
        // The order id serves as both the serial and the description. For example, Pay("A1", "x",
        // 10) leads to ndUniPayForCoin("A1", 10, "A1", activity).
        System.out.println("91sdk Pay=======================================" + u3dListener);
        mOrderid = orderid;
        mNum = num;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                String cooOrderSerial = mOrderid;
                int needPayCoins = mNum;
                String payDescription = mOrderid;

                // Only the synchronous return code is checked here; the shown code sends Unity
                // nothing on success.
                int aError = NdCommplatform.getInstance().ndUniPayForCoin(
                        cooOrderSerial, needPayCoins, payDescription,
                        UnityPlayer.currentActivity);

                // -11: 输入参数错误
                if (aError == -11) {

                    // A return of -11 sends payFailCB with the order id as its argument; Pay2
                    // instead sends a fixed text.
                    UnityPlayer.UnitySendMessage(u3dListener, payFailCB,
                            mOrderid);
                }
            }
        });
    }

    /*
     * 充值
     */
    public static void Pay2(String orderid, String productid,
                            String productName, int price, int num) {
        // The same price fills both the unit price and the original price, and the description is
        // left empty.
        buyInfo = new NdBuyInfo();
        buyInfo.setSerial(orderid);// 订单号
        buyInfo.setProductId(productid);// 购买的商品ID
        buyInfo.setProductName(productName);// 购买的商品名称
        buyInfo.setProductPrice(price);// 购买的商品单价
        buyInfo.setProductOrginalPrice(price);// 购买的商品原价
        buyInfo.setCount(num);// 购买的商品数量
        buyInfo.setPayDescription("");// 开发商自定义信息
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // ndUniPayAsyn reports its outcome to finishPayProcess, which is empty, so Unity
                // only hears about the synchronous error below.
                int aError = NdCommplatform.getInstance().ndUniPayAsyn(
                        buyInfo, UnityPlayer.currentActivity,
                        new NdMiscCallbackListener.OnPayProcessListener() {
                            @Override
                            public void finishPayProcess(int code) {
                            }
                        });
                // Any nonzero return counts as a parameter error and sends payFailCB with a fixed
                // message instead of the order id.
                if (aError != 0) {
                    UnityPlayer.UnitySendMessage(u3dListener, payFailCB,
                            "您输入参数有错,无法提交购买请求");
                }
            }
        });
    }

    /*
     * 游戏进入论坛
     */
    public static void enterBBS() {
        System.out.println("91sdk enterBBS=======================================" + u3dListener);
        // 平台菜单必须请在UI线程中调用
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Opens the app forum on the current Unity activity, passing 0 as the second
                // argument.
                NdCommplatform.getInstance().ndEnterAppBBS(
                        UnityPlayer.currentActivity, 0);
            }
        });
    }

    /**
     * 显示91的工具条
     */
    public static void showToolBar() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // The toolbar is created once, on the main thread, bound to the Unity activity
                // current at the first call; later calls reuse that instance.
                if (toolBar == null) {
                    toolBar = NdToolBar
                            .create(UnityPlayer.currentActivity,
                                    2);
                }
                toolBar.show();
            }
        });

    }

    /**
     * 隐藏工具条
     */
    public static void hideToolBar() {
        // The null check runs on the caller's thread. If showToolBar's Runnable has not yet run,
        // toolBar is still null and the hide is skipped.
        if (toolBar != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    toolBar.hide();
                }
            });
        }
    }

}
