/*
 * Stand-in for the cocos2d-x engine's activity, which no reachable registry serves. The engine,
 * its GL view and the native library are not rebuilt: this only records the running activity,
 * which getContext() returns.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}
}
