package org.cocos2dx.javascript;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the game's activity. The game's script sends its messages to native code through
 * {@link #postMessageToNative(String)}.
 */
public class AppActivity extends Cocos2dxActivity {

	private static AppActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/**
	 * The script's one entry: a message as a JSON string, handled by onClientMsg on the UI thread.
	 */
	public static void postMessageToNative(final String message) {
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					instance.onClientMsg(new JSONObject(message));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public void onClientMsg(JSONObject message) throws JSONException {
	}
}
