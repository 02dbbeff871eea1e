package org.cocos2dx.cpp;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The app's activity from the cocos2d-x template; StarsMainActivity extends it.
 */
public class AppActivity extends Cocos2dxActivity {
}
