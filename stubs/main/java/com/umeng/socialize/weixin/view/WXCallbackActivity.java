package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Stand-in for Umeng's WeChat callback screen (only used as a superclass); it does nothing.
 */
public class WXCallbackActivity extends Activity {
}
