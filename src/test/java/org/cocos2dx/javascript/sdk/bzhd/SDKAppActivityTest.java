/*
 * Drives SDKAppActivity under Robolectric from three sides: script messages through
 * AppActivity.postMessageToNative, answers given by calling the callbacks the LD stub keeps from
 * its views, and lifecycle steps through the ActivityController. Each check reads what came back:
 * the scripts recorded by the engine bridge, the latest toast, the role and charge the LD stub
 * kept, or the calls a Recorder got. The SDK singletons and the script list are shared static
 * state, so start() resets them before every test. The helpers build on each other: login() runs
 * init() first, and most flows need init, and some also login, before their message.
 */
package org.cocos2dx.javascript.sdk.bzhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.verify.UToken;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.u8.sdk.LeidianSDK;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SDKAppActivityTest {
    /**
     * Message id 4 with %d as dataType. The tests fill in 2, where the role should enter the LD
     * game, and 1, where no role fields should be sent.
     */
    private static final String ROLE = "{\"id\":4,\"dataType\":%d,\"serverID\":7,\"serverName\":\"S7\",\"roleID\":\"r1\","
            + "\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"moneyNum\":50,\"roleCreateTime\":1,\"roleLevelUpTime\":2}";
    /**
     * Message id 5 with %s as the order ID. The tests expect price 6 to become the LD amount "600"
     * and coinNum 80 to become the role's money.
     */
    private static final String PAY = "{\"id\":5,\"productId\":\"gem60\",\"productName\":\"60 gems\",\"productDesc\":\"gems\","
            + "\"price\":6,\"ratio\":10,\"buyNum\":1,\"coinNum\":80,\"serverId\":\"7\",\"serverName\":\"S7\",\"roleId\":\"r1\","
            + "\"roleName\":\"Hero\",\"roleLevel\":12,\"payNotifyUrl\":\"n\",\"vip\":\"0\",\"orderID\":\"%s\",\"extension\":\"e\"}";
    /**
     * The test expects this order ID to be accepted and a shorter one to be refused.
     */
    private static final String ORDER = "20261216000000000000001";

    private ActivityController<SDKAppActivity> controller;
    private SDKAppActivity activity;

    /** Records each lifecycle call that reaches the SDK's activity callback. */
    static class Recorder extends ActivityCallbackAdapter {
        /**
         * Calls are kept in arrival order, and the lifecycle test compares the whole list.
         */
        final List<String> calls = new ArrayList<>();
        @Override public void onStart() { calls.add("start"); }
        @Override public void onRestart() { calls.add("restart"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onPause() { calls.add("pause"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onDestroy() { calls.add("destroy"); }
        @Override public void onNewIntent(Intent intent) { calls.add("newIntent"); }
        @Override public void onBackPressed() { calls.add("back"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result"); }
        @Override public void onConfigurationChanged(Configuration newConfig) { calls.add("configuration"); }
        /**
         * The SDK callback's name is onRequestPermissionResult, without the s in the activity's
         * onRequestPermissionsResult.
         */
        @Override public void onRequestPermissionResult(int code, String[] permissions, int[] results) { calls.add("permissions"); }
    }

    @Before
    public void start() throws Exception {
        // Each class keeps its singleton in a static field named instance. Setting that field to
        // null by reflection makes the next getInstance build a fresh object, so no secret,
        // callback, role or login state carries over from an earlier test.
        for (Class<?> c : new Class<?>[] {BzSDK.class, LeidianSDK.class, LdSdkManger.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Cleared so that index 0 and lastMessage() only see this test's scripts.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // setup() takes the activity through create, start and resume, so every test begins with a
        // resumed activity.
        controller = Robolectric.buildActivity(SDKAppActivity.class).setup();
        activity = controller.get();
    }

    private static void idle() {
        // This runs everything posted to the main looper, such as postMessageToNative's
        // runOnUiThread work and BzSDK.runOnMainThread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(String message) {
        // Waits for the message to be handled, so the caller can check results at once.
        AppActivity.postMessageToNative(message);
        idle();
    }

    private static LdSdkManger ld() {
        return LdSdkManger.getInstance();
    }

    private static void init() {
        // Message id 1 with type 0 is init.
        send("{\"id\":1,\"type\":0}");
    }

    private static void login() {
        init();
        // Type 1 is login. The LD stub only stores the view's callback, so the test answers
        // success itself with uid p1, a timestamp and token s1, and then idles so the posted
        // results arrive.
        send("{\"id\":1,\"type\":1}");
        ld().loginCallBack.loginSuccess("p1", "1700000000", "s1");
        idle();
    }

    private void networkOff() {
        // With no active network, SDKTools.isNetworkAvailable returns false.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static Recorder record() {
        Recorder recorder = new Recorder();
        // This replaces BzSDK's activity callback, so every lifecycle call it forwards from now on
        // is recorded.
        BzSDK.getInstance().setActivityCallback(recorder);
        return recorder;
    }

    /** The message of the last script the engine was sent, read back from its string literal. */
    private static JSONObject lastMessage() throws Exception {
        List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;
        String script = scripts.get(scripts.size() - 1);
        // A script looks like window.revNativeMsg("{\"msgType\":3}"). Cutting off the prefix and
        // the final ")" leaves a JSON string literal, nextValue unescapes it to {"msgType":3}, and
        // that is parsed into the message.
        return new JSONObject((String) new JSONTokener(script.substring("window.revNativeMsg(".length(), script.length() - 1)).nextValue());
    }

    @Test
    public void startsTakesScriptMessagesAndSendsEscapedOnes() throws Exception {
        // The activity is expected to hold itself as app once created.
        assertSame(activity, activity.app);
        init();
        assertSame(activity, BzSDK.getInstance().getContext());

        SDKAppActivity.postMessageToJs(new JSONObject().put("say", "a\"b\\c"));
        idle();
        // The text is escaped twice. As JSON, a"b\c becomes {"say":"a\"b\\c"}. Quoting that as a
        // JS string escapes each quote and backslash again, giving {\"say\":\"a\\\"b\\\\c\"}
        // inside the call.
        assertEquals("window.revNativeMsg(\"{\\\"say\\\":\\\"a\\\\\\\"b\\\\\\\\c\\\"}\")",
                Cocos2dxJavascriptJavaBridge.scripts.get(0));
    }

    @Test
    public void initShowsToastAndHandsSettingsToLeidian() {
        init();
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        send("{\"id\":1,\"type\":1}");
        // The app secret from the assets' settings is checked after the login message, because
        // that is when the LD stub's init has received it.
        assertEquals("app-secret-placeholder", ld().appSecret);
    }

    @Test
    public void lifecycleReachesSdkOnceInited() {
        init();
        Recorder recorder = record();
        // Robolectric's restart() calls onRestart and then onStart, hence "restart","start" in the
        // expected list. Create, start and resume from setup are not recorded because the recorder
        // was installed after them.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        activity.onActivityResult(1, 0, null);
        activity.onConfigurationChanged(new Configuration());
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        controller.pause().stop().destroy();
        // No "back" is expected because this test never presses back.
        assertEquals(List.of("pause", "stop", "restart", "start", "resume", "newIntent", "result", "configuration", "permissions", "pause", "stop", "destroy"), recorder.calls);
    }

    @Test
    public void nothingReachesSdkBeforeInit() {
        Recorder recorder = record();
        // Without init, lifecycle steps, the back button and role data must all be dropped before
        // reaching the SDK or LD.
        controller.pause().resume();
        activity.onBackPressed();
        send(String.format(ROLE, 2));
        assertTrue(recorder.calls.isEmpty());
        assertNull(ld().gameInfo);
    }

    @Test
    public void backButtonTellsSdkAndScript() throws Exception {
        init();
        Recorder recorder = record();
        activity.onBackPressed();
        idle();
        assertEquals(List.of("back"), recorder.calls);
        // The back button is expected to send msgType 3 to the script and leave the activity open.
        assertEquals(3, lastMessage().getInt("msgType"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchAccountFromScriptOrLdReachesScript() throws Exception {
        login();
        // Message id 2 asks to switch accounts. LD's logout callback must produce exactly one more
        // script, also msgType 2.
        send("{\"id\":2}");
        assertEquals(2, lastMessage().getInt("msgType"));
        int sent = Cocos2dxJavascriptJavaBridge.scripts.size();
        ld().loginCallBack.loginLogout();
        idle();
        assertEquals(sent + 1, Cocos2dxJavascriptJavaBridge.scripts.size());
        assertEquals(2, lastMessage().getInt("msgType"));
    }

    @Test
    public void exitEndsOnlyOnCodeZero() {
        init();
        send("{\"id\":3}");
        // Any exit code other than 0 keeps the game running.
        ld().exitCallBack.onFinish(1, "stay");
        assertFalse(activity.isFinishing());

        // Exit code 0 is expected to call System.exit. This manager turns that call into a
        // SecurityException so the test JVM survives, allows every other permission check, and is
        // removed in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            assertThrows(SecurityException.class, () -> ld().exitCallBack.onFinish(0, "bye"));
        } finally {
            System.setSecurityManager(null);
        }
        // The activity is expected to be finishing before the exit call is made.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginSendsUserToScript() throws Exception {
        login();
        JSONObject message = lastMessage();
        assertEquals(1, message.getInt("msgType"));
        assertEquals("p1", message.getString("sdkUserID"));
        // LoginServer.verify joins uid p1 and the settings' CHANNEL_ID with a dot, which gives the
        // expected p1.1.
        assertEquals("p1.1", message.getString("userName"));
        assertEquals("p1", message.getString("sdkUsername"));
        assertEquals("s1", message.getString("token"));
        assertTrue(message.has("userID") && message.has("extension"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(LeidianSDK.getInstance().isLogined());
    }

    @Test
    public void loginWithoutNetworkShowsRawText() {
        init();
        networkOff();
        send("{\"id\":1,\"type\":1}");
        // The network text is shown as is, untranslated, and the login view is never opened.
        assertEquals("The network now is unavailable", ShadowToast.getTextOfLatestToast());
        assertNull(ld().loginCallBack);
    }

    @Test
    public void failedLoginAndReloginSkipConsentAndInit() {
        login();
        ld().appSecret = null;
        ld().loginCallBack = null;
        // Clearing the secret and the callback and logging in again checks that a second login
        // goes straight to the login view. The secret stays null, so neither consent nor LD init
        // ran again.
        send("{\"id\":1,\"type\":1}");
        assertNull(ld().appSecret);
        ld().loginCallBack.loginFail("no");
        idle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(LeidianSDK.getInstance().isLogined());
    }

    @Test
    public void failedLdInitIsReported() {
        init();
        // Re-running the plugin's init with empty settings leaves no app secret, so the LD stub's
        // init fails at the next login and no login view opens.
        LeidianSDK.getInstance().initSDK(activity, new SDKParams(new Properties()));
        send("{\"id\":1,\"type\":1}");
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        assertNull(ld().loginCallBack);
    }

    @Test
    public void userName127GetsThirdPartOfChannel() throws Exception {
        init();
        File apk = new File(activity.getCacheDir(), "channel.apk");
        activity.getApplicationInfo().sourceDir = apk.getPath();
        // Each case is {apk comment, username, expected userName}. With the comment a-b-c-d, x.127
        // gains the third dash part c. A comment with three parts, or the name x.y.127, leaves the
        // name unchanged.
        String[][] cases = {{"a-b-c-d", "x.127", "x.127c"}, {"a-b-c", "x.127", "x.127"}, {"a-b-c-d", "x.y.127", "x.y.127"}};
        for (String[] c : cases) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                // ZipOutputStream refuses to finish a zip with no entries, so one entry is written
                // to carry the comment.
                zip.putNextEntry(new ZipEntry("classes.dex"));
                zip.setComment(c[0]);
            }
            // Calling onAuthResult directly skips LoginServer, so the username comes straight from
            // the case.
            BzSDK.getInstance().onAuthResult(new UToken(1, "x", c[1], "x", "t", ""));
            idle();
            assertEquals(c[2], lastMessage().getString("userName"));
        }
    }

    @Test
    public void roleDataEntersLdGame() {
        login();
        send(String.format(ROLE, 2));
        LdGameInfo info = ld().gameInfo;
        // The test expects uid from the login, the server ID 7 as a string, and level 12. It
        // expects role type, money and party name to be "1", not the moneyNum of 50.
        assertEquals(List.of("p1", "7", "S7", "r1", "Hero", "12", "1", "1", "1"), List.of(info.uid, info.serverId,
                info.serverName, info.roleId, info.roleName, info.level, info.roleType, info.money, info.partyName));
        assertEquals(1, info.powerNum);
        assertEquals(1, info.vipLevel);
    }

    @Test
    public void roleDataType1SendsNoRoleFields() {
        init();
        // Role data of type 1 is accepted after init alone, without a login.
        send(String.format(ROLE, 1));
        LdGameInfo info = ld().gameInfo;
        assertEquals("7", info.serverId);
        assertNull(info.roleId);
        assertNull(info.roleName);
        assertNull(info.level);
    }

    @Test
    public void payOpensChargeViewAndShowsAnswer() {
        login();
        send(String.format(PAY, ORDER));
        LdPayInfo pay = ld().payInfo;
        // Price 6 is expected as amount 600. Product, role and server fields are copied to the
        // charge, and coinNum 80 replaces the role's money.
        assertEquals(List.of(ORDER, "600", "gem60", "gems", "60 gems", "r1", "Hero", "7", "S7"), List.of(pay.orderId,
                pay.amount, pay.productId, pay.productDesc, pay.productName, pay.roleId, pay.roleName, pay.serverId, pay.serverName));
        assertEquals("80", ld().gameInfo.money);
        // The toast is still the login one, because opening the charge view shows no toast. Each
        // answer on the pay callback then shows its own toast.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        ld().payCallback.paySuccess("p1", "b1", "1700000100");
        idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        ld().payCallback.payFail("no");
        idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        ld().payCallback.payCancel();
        idle();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payBeforeLoginIsRefused() {
        init();
        send(String.format(PAY, ORDER));
        // Pay before login is refused with a toast, and no charge view opens.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(ld().payInfo);
    }

    @Test
    public void payRefusedBeforeChargeView() {
        login();
        send(String.format(PAY, "2026121600000000000001"));
        assertEquals("订单号异常,请稍候重试", ShadowToast.getTextOfLatestToast());

        networkOff();
        send(String.format(PAY, ORDER));
        assertEquals("The network now is unavailable", ShadowToast.getTextOfLatestToast());

        // After a failed login, pay is expected to report an init failure. None of the three
        // refusals in this test reaches the charge view.
        ld().loginCallBack.loginFail("no");
        send(String.format(PAY, ORDER));
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        assertNull(ld().payInfo);
    }
}
