/*
 * Holds app-wide settings in memory and mirrors them into a preferences file through
 * PreferencesUtils. The single instance is created on the first getInstance call, and its
 * constructor loads every stored value with read(), which also records the device's SDK level and
 * release string. Each setter updates its field and then calls write, which looks up the stored
 * key name in the static keys map and picks the typed save method from the suffix of the enum
 * constant's name; get does the same to load a value with a default. Getters return only the
 * cached fields, so the file is read once, at construction.
 */
package com.calberia.huangshan;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.calberia.huangshan.utils.PreferencesUtils;

import java.util.HashMap;

public class Session {
	private boolean mIsOnlyShowPhotoInWifi;
	private boolean mIsReceiveNotification;
	private boolean mIsNewMsgNotifyVoice;
	private boolean mIsNewMsgNotifyVibrate;
	private boolean isFirstIn;
	
	private int osVersion;
	private String buildVersion;
	/**
	 * Starts at -1, which is also the default read() uses when no version has been stored yet.
	 */
	private int mLastVersionCode = -1;
	private String mCurrentPayOrderId;
	private String mCurrentPayProductType;
	

	@SuppressWarnings("unused")
	private Context mContext;
	
	private static Session mInstance;
	/**
	 * Maps each enum constant to the key string actually stored in the preferences file; it is
	 * filled by the static block at the end of the class.
	 */
	private static HashMap<PREF_KEY, String> keys = new HashMap<PREF_KEY, String>();
	
	private PreferencesUtils mPreferencesUtils;
	private static String PREFERENCES_NAME = "get_her";
	
	private Session(Context context) {
		this.mContext= context;
		mPreferencesUtils = new PreferencesUtils(context, PREFERENCES_NAME);
		read();
	}
	
	
	/**
	 * The context from the first call is the one kept, and later calls return the same instance
	 * whatever context they pass; the null check and assignment are not synchronized.
	 */
	public static Session getInstance(Context context) {
		if(mInstance == null){
			mInstance = new Session(context);
		}
		
		return mInstance;
	}
	
	/**
	 * 设置上次App升级的版本号
	 */
	public void setLastVersionCode(int versionCode) {
		mLastVersionCode = versionCode;
		write(new Pair<PREF_KEY, Object>(PREF_KEY.P_LAST_VERSION_CODE_INT, versionCode));
	}
	
	/**
	 * 获取上次已升级版本号
	 */
	public int getLastVersionCode() {
		return mLastVersionCode;
	}
	
	public void setOnlyShowPhotoInWifi(boolean isOnlyShowPhotoInWifi) {
		mIsOnlyShowPhotoInWifi = isOnlyShowPhotoInWifi;
		write(new Pair<PREF_KEY, Object>(PREF_KEY.P_ONLY_SHOW_PHOTO_IN_WIFI_BOOL,
				isOnlyShowPhotoInWifi));
	}
	
	public boolean isOnlyShowPhotoInWifi() {
		return mIsOnlyShowPhotoInWifi;
	}
	
	public void setNewMsgNotifyVoice(boolean newMsgNotifyVoice) {
		this.mIsNewMsgNotifyVoice = newMsgNotifyVoice;
		write(new Pair<PREF_KEY, Object>(PREF_KEY.P_NEW_MSG_NOTIFY_VOICE_BOOL,
				newMsgNotifyVoice));
	}
	
	public boolean isNewMsgNotifyVoice() {
		return mIsNewMsgNotifyVoice;
	}
	
	public void setNewMsgNotifyVibrate(boolean newMsgNotifyVibrate) {
		this.mIsNewMsgNotifyVibrate = newMsgNotifyVibrate;
		write(new Pair<PREF_KEY, Object>(PREF_KEY.P_NEW_MSG_NOTIFY_VIBRATE_BOOL,
				newMsgNotifyVibrate));
	}
	
	public boolean isNewMsgNotifyVibrate() {
		return mIsNewMsgNotifyVibrate;
	}
	
	
	
	public void setReceiveNotification(boolean isReceiveNotification) {
		mIsReceiveNotification = isReceiveNotification;
		write(new Pair<PREF_KEY, Object>(PREF_KEY.P_RECEIVE_NOTIFACTION_BOOL,
				isReceiveNotification));
	}
	
	public boolean isReceiveNotification() {
		return mIsReceiveNotification;
	}


	public void setFirstIn(boolean isFirstIn) {
		this.isFirstIn = isFirstIn;
		write(new Pair<PREF_KEY, Object>(PREF_KEY.P_IS_FIRST_IN_BOOL,
				isFirstIn));
	}
	
	public String getCurrentPayOrderId() {
		return mCurrentPayOrderId;
	}


	public void setCurrentPayOrderId(String currentPayOrderId) {
		mCurrentPayOrderId = currentPayOrderId;
		write(new Pair<PREF_KEY, Object>(PREF_KEY.P_CURRENT_PAY_ORDER_ID_STRING,
				currentPayOrderId));
	}


	public String getCurrentPayProductType() {
		return mCurrentPayProductType;
	}


	public void setCurrentPayProductType(String currentPayProductType) {
		mCurrentPayProductType = currentPayProductType;
		write(new Pair<PREF_KEY, Object>(PREF_KEY.P_CURRENT_PAY_PRODUCT_TYPE_STRING,
				currentPayProductType));
	}


	public boolean isFirstIn() {
		return isFirstIn;
	}


	public int getOsVersion() {
		return osVersion;
	}


	public String getBuildVersion() {
		return buildVersion;
	}


	/**
	 * Picks the save method from the constant's name suffix, so the value must have the matching
	 * boxed type or the cast throws ClassCastException; for example P_LAST_VERSION_CODE_INT ends
	 * in _INT, so the value is cast to Integer and saved under "p_last_version_code". A suffix
	 * other than _STRING, _INT, _LONG or _BOOL saves nothing.
	 */
	private void write(Pair<PREF_KEY, Object> pair) {
		
		final PREF_KEY key = pair.first;
		String keyEnumStr = key.toString();
		String prefKey = keys.get(key);
		Object value = pair.second;
		if (keyEnumStr.endsWith("_STRING"))
			mPreferencesUtils.saveStringKey(prefKey, String.valueOf(value));
		else if (keyEnumStr.endsWith("_INT"))
			mPreferencesUtils.saveIntKey(prefKey, (Integer) value);
		else if (keyEnumStr.endsWith("_LONG"))
			mPreferencesUtils.saveLongKey(prefKey, (Long)value);
		else if (keyEnumStr.endsWith("_BOOL"))
			mPreferencesUtils.saveBooleanKey(prefKey, (Boolean)value);
		else if (keyEnumStr.endsWith("_OBJECT"))
			;

	}

	/**
	 * Runs once, from the constructor; each default applies only when its key is absent from the
	 * file.
	 */
	private void read() {
		
		// SDK level and release come from the running device rather than from preferences, and
		// nothing writes them back.
		osVersion = Build.VERSION.SDK_INT;
		buildVersion = Build.VERSION.RELEASE; 
		mLastVersionCode = (Integer) get(
				PREF_KEY.P_LAST_VERSION_CODE_INT, -1);
		
		mIsOnlyShowPhotoInWifi = (Boolean) get(
				PREF_KEY.P_ONLY_SHOW_PHOTO_IN_WIFI_BOOL, false);
		mIsReceiveNotification = (Boolean) get(
				PREF_KEY.P_RECEIVE_NOTIFACTION_BOOL, false);
		
		// A missing entry means true here, so the first-in flag stays true until setFirstIn(false)
		// is stored.
		isFirstIn = (Boolean) get(
				PREF_KEY.P_IS_FIRST_IN_BOOL, true);
		
		mIsNewMsgNotifyVoice = (Boolean) get(PREF_KEY.P_NEW_MSG_NOTIFY_VOICE_BOOL, true);
		mIsNewMsgNotifyVibrate = (Boolean) get(PREF_KEY.P_NEW_MSG_NOTIFY_VIBRATE_BOOL, true);
		
		mCurrentPayOrderId = (String)get(PREF_KEY.P_CURRENT_PAY_ORDER_ID_STRING, null);
		mCurrentPayProductType = (String)get(PREF_KEY.P_CURRENT_PAY_PRODUCT_TYPE_STRING, null);
	}

	/**
	 * Mirrors write: the suffix picks the typed load, and defValue is cast to that type, so it
	 * must match it; for any other suffix defValue is returned unchanged.
	 */
	private Object get(PREF_KEY key, Object defValue) {
		
		String keyEnumStr = key.toString();
		String prefKey = keys.get(key);
		Object object = defValue;
		if (keyEnumStr.endsWith("_STRING"))
			object = mPreferencesUtils.loadStringKey(prefKey, String.valueOf(defValue));
		else if (keyEnumStr.endsWith("_INT"))
			object = mPreferencesUtils.loadIntKey(prefKey, (Integer)defValue);
		else if (keyEnumStr.endsWith("_LONG"))
			object = mPreferencesUtils.loadLongKey(prefKey, (Long)defValue);
		else if (keyEnumStr.endsWith("_BOOL"))
			object = mPreferencesUtils.loadBooleanKey(prefKey, (Boolean)defValue);
		else if (keyEnumStr.endsWith("_OBJECT"))
			;
		
		return object;
		
	}
	
	
	/**
	 * The name suffix of each constant decides the storage type in write and get, and each
	 * constant needs an entry in keys to have a stored name.
	 */
	private enum PREF_KEY {
		P_LAST_VERSION_CODE_INT,
		P_ONLY_SHOW_PHOTO_IN_WIFI_BOOL,
		P_RECEIVE_NOTIFACTION_BOOL,
		P_IS_FIRST_IN_BOOL,
		P_NEW_MSG_NOTIFY_VOICE_BOOL,
		P_NEW_MSG_NOTIFY_VIBRATE_BOOL,
		P_CURRENT_PAY_ORDER_ID_STRING,
		P_CURRENT_PAY_PRODUCT_TYPE_STRING;
	}
	
	static {
		// These strings are the keys on disk, so changing one leaves values saved under the old
		// name unread.
		keys.put(PREF_KEY.P_LAST_VERSION_CODE_INT, "p_last_version_code");
		
		keys.put(PREF_KEY.P_ONLY_SHOW_PHOTO_IN_WIFI_BOOL, "p_only_show_photo_in_wifi");
		
		keys.put(PREF_KEY.P_RECEIVE_NOTIFACTION_BOOL, "p_receive_notifaction");
		
		keys.put(PREF_KEY.P_IS_FIRST_IN_BOOL, "p_is_first_in");
		
		keys.put(PREF_KEY.P_NEW_MSG_NOTIFY_VOICE_BOOL, "p_new_msg_notify_voice_bool");
		keys.put(PREF_KEY.P_NEW_MSG_NOTIFY_VIBRATE_BOOL, "p_new_msg_notify_vibrate_bool");
		keys.put(PREF_KEY.P_CURRENT_PAY_ORDER_ID_STRING, "p_current_pay_order_id_string");
		keys.put(PREF_KEY.P_CURRENT_PAY_PRODUCT_TYPE_STRING, "p_current_pay_product_type_string");
	}
}
