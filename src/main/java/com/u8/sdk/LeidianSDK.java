/*
 * Bridges the BzSDK game layer to the Leidian (LdSdkManger) SDK through one shared singleton:
 * initSDK stores the Activity and reads the four ids, login asks for user consent, initialises
 * Leidian once and shows its login view, and pay and submitGameData forward role and order data to
 * Leidian. Results go back through BzSDK callbacks as numeric codes. The state enum, the hasInit
 * flag and mUid are shared by all the callbacks. initSDK(Activity, SDKParams) must run first,
 * because the stored context is used by every Leidian view and by finish().
 */
package com.u8.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.SDKTools;
import com.bzsuper.sdk.UserExtraData;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.api.UserEmpowerCallback;

import org.json.JSONObject;

public class LeidianSDK {
    /**
     * Created lazily by getInstance and then reused, so every caller shares the same state, uid
     * and context.
     */
    private static LeidianSDK instance;
    private boolean isLogin;
    private boolean hasInit = false;
    private String mUid;
    private Activity context;

    /**
     * Only the enum order matters: login compares against StateInited and isLogined against
     * StateLogined by ordinal, so reordering the constants changes both checks.
     */
    private SDKState state = SDKState.StateDefault;
    enum SDKState{
        StateDefault,StateIniting, StateInited, StateLogin, StateLogined;
    }

    private LeidianSDK(){

    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static LeidianSDK getInstance(){
        if(instance==null){
            instance = new LeidianSDK();
        }
       return instance;
    }

    /**
     * The context is stored before anything else runs, because login, exit, pay and submitGameData
     * all pass it to Leidian later.
     */
    public void initSDK(Activity context, SDKParams params){
        this.context = context;
        this.parseSDKParams(params);
        this.initSDK();
    }

    private String GAME_ID;
    private String CHANNEL_ID;
    private String SUN_CHANNEL_ID;
    private String APP_SECRET_ID;
    /**
     * Leidian itself is not initialised here. That waits until the first login, after the consent
     * check. This method only registers the activity hooks and reports code 1 at once, ending in
     * StateInited.
     */
    public void initSDK(){
        this.state = SDKState.StateIniting;

        BzSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

            @Override
            public void onPause() {
                super.onPause();
            }

            @Override
            public void onResume() {
                super.onResume();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
            }

            // Left empty without calling super, so back presses routed through this adapter do
            // nothing here.
            @Override
            public void onBackPressed() {
            }
        });

        BzSDK.getInstance().onResult(1, "init success");

        state = SDKState.StateInited;
    }

    /**
     * The four keys are read as given. A missing key leaves its field as whatever params.getString
     * returns for it, and APP_SECRET_ID is later passed to the Leidian init.
     */
    private void parseSDKParams(SDKParams params){
        this.GAME_ID = params.getString("GAME_ID");
        this.CHANNEL_ID = params.getString("CHANNEL_ID");
        this.SUN_CHANNEL_ID = params.getString("SUN_CHANNEL_ID");
        this.APP_SECRET_ID = params.getString("APP_SECRET_ID");

        LdInfo ldInfo = new LdInfo();
        ldInfo.gameId = GAME_ID;
        ldInfo.channel = CHANNEL_ID;
        ldInfo.sunChannel = SUN_CHANNEL_ID;
        ldInfo.appSecret = APP_SECRET_ID;
    }


    /**
     * StateDefault and StateIniting both fall below StateInited, so either one triggers initSDK
     * before the network check.
     */
    public void login(){
        if(state.ordinal() < SDKState.StateInited.ordinal()){
            this.initSDK();
        }
        if(!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())){
            BzSDK.getInstance().onResult(0,"The network now is unavailable");
            return;
        }


        BzSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // hasInit becomes true only after a successful Leidian init, so consent and init
                // run once per process. Later logins go straight to doLdLogin.
                if(!hasInit){
                    LdSdkManger.getInstance().checkUserEmpower(context,
                            null,
                            new UserEmpowerCallback() {
                                @Override
                                public void callback(boolean isEmpower) {
                                    if (isEmpower) {
                                        LdSdkManger.getInstance().init(context,
                                                APP_SECRET_ID,
                                                new InitCallBack() {
                                                    @Override
                                                    public void onSuccess() {
                                                        hasInit = true;
                                                        doLdLogin();
                                                    }

                                                    @Override
                                                    public void onFail(String s) {
                                                        BzSDK.getInstance().onResult(2, "init failed.msg:"+s);
                                                    }
                                                });
                                    } else {
                                        // If the user declines consent, the activity is finished
                                        // and the process exits with status 0. Any exception from
                                        // finish() is swallowed so the exit still happens.
                                        try {
                                            context.finish();
                                        } catch (Exception e) {
                                        }
                                        System.exit(0);
                                    }
                                }
                            });
                }else{
                    doLdLogin();
                }
            }
        });
    }

    /**
     * Opens the Leidian login view. Its callbacks are the only place where mUid is set and where
     * state reaches StateLogined, which pay requires.
     */
    public void doLdLogin(){
        LdSdkManger.getInstance().showLoginView(context, new LoginCallBack() {
            @Override
            public void loginSuccess(String uid, String timestamp, String sign) {
                mUid = uid;
                state = SDKState.StateLogined;
                isLogin = true;
                // The Leidian sign is sent under the key "token". If a put throws, the error is
                // printed and the partly filled JSON is still passed on.
                JSONObject json = new JSONObject();
                try{
                    json.put("uid",uid);
                    json.put("timestamp",timestamp);
                    json.put("token", sign);
                }catch(Exception e){
                    e.printStackTrace();
                }

                BzSDK.getInstance().onLoginResult(json.toString());
            }

            @Override
            public void loginFail(String msg) {
                // Dropping back to StateInited makes isLogined false, so pay is refused until a
                // later login succeeds.
                state = SDKState.StateInited;
                BzSDK.getInstance().onResult(5, "login failed.msg:"+msg);
            }

            @Override
            public void loginLogout() {
                BzSDK.getInstance().onLogout();
                BzSDK.getInstance().onSwitchAccount();
            }

            @Override
            public void accountCancellation() {
            }

            @Override
            public void exitGame() {
                try {
                    context.finish();
                } catch (Exception e) {}
                System.exit(0);
            }
        });
    }

    /**
     * Only posts the logout and switch-account notifications. The local uid and state stay
     * unchanged.
     */
    public void switchLogin() {
        BzSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BzSDK.getInstance().onLogout();
                BzSDK.getInstance().onSwitchAccount();
            }
        });

    }

    /**
     * The fields are cleared before the notifications are posted, so pay is already refused when
     * the listeners run.
     */
    public void logout() {
        mUid = null;
        isLogin = false;
        state = SDKState.StateInited;
        BzSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BzSDK.getInstance().onLogout();
                BzSDK.getInstance().onSwitchAccount();
            }
        });

    }

    public void showUserCenter() {

    }

    public void exit(){
        BzSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Only result code 0 from the exit view ends the game. Any other code leaves it
                // running.
                LdSdkManger.getInstance().showExitView(context, new ExitCallBack() {
                    @Override
                    public void onFinish(int code, String msg) {
                        if(code == 0){
                            try {
                                context.finish();
                            } catch (Exception e) {}
                            System.exit(0);
                        }
                    }
                });
            }
        });

    }

    /**
     * Builds the role report on the main thread from UserExtraData. Role type, money and party
     * name are fixed to "1" and power and VIP level to 1. The server id is turned into text by
     * string concatenation, and the entry callback ignores its result.
     */
    public void submitGameData(final UserExtraData data){
        BzSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LdGameInfo info = new LdGameInfo();
                info.uid = mUid;
                info.serverId = data.getServerID()+"";
                info.serverName = data.getServerName();
                info.roleId = data.getRoleID();
                info.roleName = data.getRoleName();
                info.roleType = "1";
                info.level = data.getRoleLevel();
                info.money = "1";
                info.partyName = "1";
                info.powerNum = 1;
                info.vipLevel = 1;
                LdSdkManger.getInstance().enterGame(context, info, new EntryCallback() {
                    @Override
                    public void callback(int code, String msg) {}
                });
            }
        });

    }


    /**
     * The checks run in order: login state, then network, then order id. The first one that fails
     * reports or shows its message and returns without opening the charge view.
     */
    public void pay(final PayParams data){
        if(!isLogined()){
            BzSDK.getInstance().onResult(2, "The sdk is not logined.");
            return;
        }

        if(!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())){
            BzSDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        // Order ids that are empty or shorter than 23 characters are rejected. For example, a
        // 22-character id only shows a toast, and Leidian is never called.
        if("".equals(data.getOrderID()) || data.getOrderID().length() < 23) {
            BzSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,"订单号异常,请稍候重试",Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        BzSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Before charging, the role is reported again to Leidian with the live level and
                // coin number as text, and fixed values for the other fields.
                LdGameInfo info = new LdGameInfo();
                info.uid = mUid;
                info.serverId = data.getServerId()+"";
                info.serverName = data.getServerName();
                info.roleId = data.getRoleId();
                info.roleName = data.getRoleName();
                info.roleType = "1";
                info.level = data.getRoleLevel()+"";
                info.money = data.getCoinNum()+"";
                info.partyName = "1";
                info.powerNum = 1;
                info.vipLevel = 1;
                LdSdkManger.getInstance().enterGame(context, info, new EntryCallback() {
                    @Override
                    public void callback(int code, String msg) {}
                });

                LdPayInfo payInfo = new LdPayInfo();
                payInfo.orderId = data.getOrderID();
                // The amount is the price times 100, written as text in the price's own numeric
                // type. For example, a price of 6 gives 600 scaled by 100.
                payInfo.amount = (data.getPrice()*100)+"";
                payInfo.productId =data.getProductId();
                payInfo.productDesc = data.getProductDesc();
                payInfo.productName =data.getProductName();
                payInfo.roleId = data.getRoleId();
                payInfo.roleName = data.getRoleName();
                payInfo.serverId = data.getServerId();
                payInfo.serverName = data.getServerName();
                // Each payment outcome is mapped to its own code: success 10, failure 11 and
                // cancel 33. None of them change the local state.
                LdSdkManger.getInstance().showChargeView(context, payInfo, new PayCallback() {
                    @Override
                    public void paySuccess(String uid, String billno,  String timestamp) {
                        BzSDK.getInstance().onResult(10,"支付成功");
                    }

                    @Override
                    public void payFail(String msg) {
                        BzSDK.getInstance().onResult(11,"支付失败");
                    }

                    @Override
                    public void payCancel() {
                        BzSDK.getInstance().onResult(33,"支付取消");
                    }
                });
            }
        });

    }

    /**
     * StateLogined is the last constant, so this is true only in that state.
     */
    public boolean isLogined(){
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

}
