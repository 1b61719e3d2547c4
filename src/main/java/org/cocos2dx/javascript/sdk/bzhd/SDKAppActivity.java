/*
 * Bridges the Cocos JavaScript layer and the BzSDK channel library. JavaScript calls onClientMsg
 * with an id that indexes SDKNativeMsg, and the activity then starts the SDK, logs in, exits, logs
 * out, pays or submits role data. SDK callbacks arrive on the listener registered in initSDK and
 * are turned into JSON messages, tagged with an SDKNativeMsg ordinal, that postMessageToJs hands
 * to window.revNativeMsg. onCreate must set app before any callback runs, and lifecycle events
 * reach the SDK only after initSDK has set masterSDK.
 */
package org.cocos2dx.javascript.sdk.bzhd;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.IBzSDKListener;
import com.bzsuper.sdk.InitResult;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.PayResult;
import com.bzsuper.sdk.UserExtraData;
import com.bzsuper.sdk.plugin.BzPay;
import com.bzsuper.sdk.plugin.BzUser;
import com.bzsuper.sdk.verify.UToken;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKAppActivity extends AppActivity {

	/**
	 * Stays null until JavaScript sends login with type 0, so every lifecycle forward below does
	 * nothing before that.
	 */
	private BzSDK masterSDK;

	/**
	 * Set to this in onCreate; the listener callbacks and onClientMsg reach the activity through
	 * this field.
	 */
	public SDKAppActivity app = null;


	/**
	 * Set by onAuthResult, true on success and false on failure; onPay refuses to pay while it is
	 * false.
	 */
	private Boolean isLogin = false;


	/**
	 * The listener is registered before init so that no early callback is missed. Any exception
	 * during setup is printed and swallowed, and masterSDK is assigned before the try, so it stays
	 * non-null even if init fails.
	 */
	private void initSDK() {
		masterSDK = BzSDK.getInstance();
		try {
			final String pkgName = getPackageName();
			Log.d("PackageName", "Package Name: " + pkgName);
			masterSDK.setSDKListener(new IBzSDKListener() {
				@Override
				public void onAuthResult(final UToken info) {
					// Hops to the UI thread, because Toast needs a Looper thread and sendLogin
					// reads the activity.
					app.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("onAuthResult", "[7723SDK] SDK 登录, suc:" + (info.isSuc() ? "true" : "false")
									+ " userName:" + info.getUsername() + " UserID:" + info.getUserID()
									+ " sdkUserID:" + info.getSdkUserID() + " sdkUserName:"
									+ info.getSdkUsername() + "extension:" + info.getExtension());
							if (info.isSuc()) {
								app.isLogin = true;
								try {
									app.sendLogin(info);
								} catch (JSONException e) {
									// Wrapped as unchecked because Runnable.run cannot throw a
									// checked JSONException.
									throw new RuntimeException(e);
								}
								Toast.makeText(app, "登录成功", Toast.LENGTH_SHORT).show();
							} else {
								app.isLogin = false;
								Toast.makeText(app, "登录失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}

				@Override
				public void onPayResult(PayResult result) {
				}

				@Override
				public void onInitResult(InitResult result) {
				}

				@Override
				public void onResult(final int code, final String info) {
					// Codes 1, 2, 5, 10, 11, 33 and 34 get fixed toasts, and any other code shows
					// the SDK's info text unchanged.
					masterSDK.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							Log.d("BzSDK", "[7723SDK] onResult:" + info);
							switch (code) {
								case 1:
									Toast.makeText(app, "初始化成功", Toast.LENGTH_SHORT).show();
									break;
								case 2:
									Toast.makeText(app, "初始化失败", Toast.LENGTH_SHORT).show();
									break;
								case 5:
									Toast.makeText(app, "登录失败", Toast.LENGTH_SHORT).show();
									break;
								case 10: {
									// For this one package a code 10 shows no toast; the return
									// leaves only the runnable.
									if ("com.lxz.wlhx.aligames".equals(pkgName)) {
										return;
									}
									Toast.makeText(app, "支付成功", Toast.LENGTH_LONG).show();
									break;
								}
								case 11:
									Toast.makeText(app, "支付失败", Toast.LENGTH_LONG).show();
									break;
								case 33:
									Toast.makeText(app, "支付取消", Toast.LENGTH_LONG).show();
									break;
								case 34:
									Toast.makeText(app, "未知错误", Toast.LENGTH_LONG).show();
									break;
								default:
									Toast.makeText(app, info, Toast.LENGTH_SHORT).show();
									break;
							}

						}
					});
				}

				@Override
				public void onLogout() {

					// A logout from the SDK reaches JavaScript as switchLogin (ordinal 2), not as
					// logout.
					app.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.e("onLogout", "[7723SDK] 个人中心退出帐号成功");
							try {
								app.sendSwitchLogin();
							} catch (JSONException e) {
								throw new RuntimeException(e);
							}
						}
					});
				}

				@Override
				public void onLoginResult(String loginMsg) {
					Log.d("BzSDK", "[7723SDK] The sdk login result is " + loginMsg);
					// Only the log line does anything; the posted runnable is empty.
					app.runOnUiThread(new Runnable() {
						@Override
						public void run() {

						}
					});
				}

				@Override
				public void onSwitchAccount(String oldName) {
				}
				@Override
				public void onSwitchAccount() {
				}
			});

			// onCreate is forwarded by hand here, because initSDK runs from onClientMsg after the
			// activity's own onCreate has passed.
			masterSDK.init(this, 0, "YOUR_APP_KEY");
			masterSDK.onCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the SDK's exit flow when the channel supports "exit"; otherwise finishes the activity
	 * and ends the process with status 0.
	 */
	private void onExit() {
		boolean isSupportExit = BzUser.getInstance().isSupport("exit");
		if (isSupportExit) {
			BzUser.getInstance().exit();
		} else {
			app.finish();
			System.exit(0);
		}
	}

	/**
	 * Every key read below must be present, or getString/getInt throw a JSONException, which is
	 * rethrown unchecked. All string values are trimmed.
	 */
	private void onPay(JSONObject message) {
		try {
			// Without a successful login the SDK is never called; only a toast is shown.
			if (!app.isLogin) {
				Toast.makeText(app, "请先登录", Toast.LENGTH_LONG).show();
				return;
			}
			String productId = message.getString("productId").trim();
			String productName = message.getString("productName").trim();
			String productDesc = message.getString("productDesc").trim();

			int price = message.getInt("price");
			int ratio = message.getInt("ratio");
			int buyNum = message.getInt("buyNum");
			int coinNum = message.getInt("coinNum");

			String serverId =  message.getString("serverId").trim();
			String serverName = message.getString("serverName").trim();
			String roleId = message.getString("roleId").trim();
			String roleName = message.getString("roleName").trim();
			int roleLevel = message.getInt("roleLevel");
			String payNotifyUrl = message.getString("payNotifyUrl").trim();
			String vip = message.getString("vip").trim();
			String orderID = message.getString("orderID").trim();
			String extension = message.getString("extension").trim();
			PayParams params = new PayParams();
			params.setProductId(productId);
			params.setProductName(productName);
			params.setProductDesc(productDesc);
			params.setPrice(price);
			params.setRatio(ratio);
			params.setBuyNum(buyNum);
			params.setCoinNum(coinNum);
			params.setServerId(serverId);
			params.setServerName(serverName);
			params.setRoleId(roleId);
			params.setRoleName(roleName);
			params.setRoleLevel(roleLevel);
			params.setPayNotifyUrl(payNotifyUrl);
			params.setVip(vip);
			params.setOrderID(orderID);
			params.setExtension(extension);
			BzPay.getInstance().pay(params);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns silently if the SDK was never started. All nine keys are read even when dataType is
	 * 1, so the message must carry each of them in every case.
	 */
	private void onUserInfo(JSONObject message) {
		if (masterSDK == null) {
			return;
		}
		try {
			int dataType = message.getInt("dataType");
			int serverID = message.getInt("serverID");
			String serverName = message.getString("serverName").trim();
			String roleID = message.getString("roleID").trim();
			String roleName = message.getString("roleName").trim();
			String roleLevel = message.getString("roleLevel").trim();
			int moneyNum = message.getInt("moneyNum");
			long roleCreateTime = message.getLong("roleCreateTime");
			long roleLevelUpTime = message.getLong("roleLevelUpTime");
			Log.e("onUserInfo", "[7723SDK] onUserInfo: dataType:" + dataType + ";serverID:" + serverID
					+ ";serverName:" + serverName + ";roleID:" + roleID + ";roleName:" + roleName + ";roleLevel:"
					+ roleLevel + ";moneyNum:" + moneyNum + ";roleCreateTime:" + roleCreateTime + ";roleLevelUpTime:"
					+ roleLevelUpTime);
			UserExtraData data = new UserExtraData();
			data.setDataType(dataType);
			data.setServerID(serverID);
			data.setServerName(serverName);
			// role fields are only sent for data types other than 1
			if (dataType != 1) {
				data.setRoleID(roleID);
				data.setRoleName(roleName);
				data.setRoleLevel(roleLevel);
				data.setMoneyNum(moneyNum);
				data.setRoleCreateTime(roleCreateTime);
				// For example, dataType 1 sends only type, server id and server name; 4 sends
				// everything; any other value sends all fields except the level-up time.
				if (dataType == 4) {
					data.setRoleLevelUpTime(roleLevelUpTime);
				}
			}
			BzUser.getInstance().submitExtraData(data);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Runs on the GL thread, where the JavaScript engine lives. The JSON text is passed as a
	 * string literal, so JavaScript gets a string, not an object.
	 */
	public static void postMessageToJs(final JSONObject message) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// escape for embedding in a double-quoted JS string literal
				String str = message.toString().replace("\\", "\\\\").replace("\"", "\\\"");
				// Backslashes are escaped before quotes so the escapes just added are not doubled.
				// For example, {"a":"x"} becomes window.revNativeMsg("{\"a\":\"x\"}").
				Log.v("postMessageToJs", "[Android] revNativeMsg:" + str);
				String jsCode = "window.revNativeMsg(\"" + str + "\")";
				Cocos2dxJavascriptJavaBridge.evalString(jsCode);
			}
		});
	}

	/**
	 * Tagged with the logout ordinal, 3.
	 */
	private void sendExit() throws JSONException {
		JSONObject message = new JSONObject();
		message.put("msgType", SDKNativeMsg.logout.ordinal());
		postMessageToJs(message);
	}

	/**
	 * The user name is posted unchanged unless it has exactly one dot and the part after it is
	 * "127". Names with no dot or several dots give an empty type.
	 */
	private void sendLogin(UToken info) throws JSONException {
		JSONObject message = new JSONObject();
		String userName = info.getUsername();
		if (userName != null && !userName.isEmpty()) {
			Log.v("sendLogin", "[7723SDK] userName:" + userName);
			String[] arr = userName.split("\\.");
			String type = arr.length == 2 ? arr[1] : "";

			if ("127".equals(type)) {
				// append the third dash-separated part of the channel to the user name
				String vsChannel = ChannelReaderUtil.getChannel(this);
				Log.v("sendLogin", "[7723SDK] vsChannel:" + vsChannel);

				// Example: "abc.127" with channel "a-b-c-d" gives four parts, more than 3, so "c"
				// is appended and the name becomes "abc.127c".
				String[] splits = vsChannel.split("-");
				if (splits.length > 3) {
					userName += splits[2];
				}
			}
		}
		// Tagged with the login ordinal, 1.
		message.put("msgType", SDKNativeMsg.login.ordinal());
		message.put("userID", info.getUserID());
		message.put("sdkUserID", info.getSdkUserID());
		message.put("userName", userName);
		message.put("sdkUsername", info.getSdkUsername());
		message.put("token", info.getToken());
		message.put("extension", info.getExtension());
		postMessageToJs(message);
	}

	private void sendSwitchLogin() throws JSONException {
		JSONObject message = new JSONObject();
		message.put("msgType", SDKNativeMsg.switchLogin.ordinal());
		postMessageToJs(message);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (masterSDK != null) {
			masterSDK.onNewIntent(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// app is set right after super.onCreate, before any SDK callback can reference it.
		super.onCreate(savedInstanceState);
		app = this;
		Log.e("appName", "[7723SDK]appName:" + Thread.currentThread().getName());
	}

	@Override
	public void onStart() {
		super.onStart();
		if (masterSDK != null) {
			masterSDK.onStart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (masterSDK != null) {
			masterSDK.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (masterSDK != null) {
			masterSDK.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (masterSDK != null) {
			masterSDK.onStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (masterSDK != null) {
			masterSDK.onDestroy();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (masterSDK != null) {
			masterSDK.onRestart();
		}
	}

	@Override
	public void onBackPressed() {
		Log.d("BzSDK", "[7723SDK] OnBackPressed.");
		if (masterSDK != null) {
			masterSDK.onBackPressed();
		}
		try {
			app.sendExit();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (masterSDK != null) {
			masterSDK.onRequestPermissionResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (masterSDK != null) {
			masterSDK.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (masterSDK != null) {
			masterSDK.onConfigurationChanged(newConfig);
		}
	}


	@Override
	public void onClientMsg(JSONObject message) throws JSONException {
		int id = message.getInt("id");
		Log.e("onClientMsg", "[7723SDK] onClientMsg:" + Thread.currentThread().getName());
		switch (SDKNativeMsg.values()[id]) {
			case none:
				break;
			case login:{
				int type = message.getInt("type");
				if (type == 0) {
					app.initSDK();
				} else {
					BzUser.getInstance().login();
				}
				break;
			}
			case logout:{
				app.onExit();
				break;
			}
			case switchLogin:{
				// Asks the SDK to log out; the JavaScript side learns of it only through the
				// onLogout callback.
				BzUser.getInstance().logout();
				break;
			}
			case pay:{
				app.onPay(message);
				break;
			}
			case userInfo:
				app.onUserInfo(message);
				break;
		}
	}

	/**
	 * The ordinals are the wire values in both directions (none 0, login 1, switchLogin 2, logout
	 * 3, userInfo 4, pay 5). Reordering or inserting constants changes the protocol on both sides.
	 */
	public enum SDKNativeMsg {
		none,
		login,
		switchLogin,
		logout,
		userInfo,
		pay,
	}
}
