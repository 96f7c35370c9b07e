/*
 * Empty subclass of WXCallbackActivity that adds nothing and inherits every behaviour.
 */
package com.calberia.huangshan.WBShareCallBackActivity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WBShareActivity extends WXCallbackActivity {
	
}
