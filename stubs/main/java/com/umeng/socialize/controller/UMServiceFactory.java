package com.umeng.socialize.controller;

/**
 * Stand-in for Umeng's service factory: one share service for the whole app.
 */
public class UMServiceFactory {

	private static final UMSocialService SERVICE = new UMSocialService();

	public static UMSocialService getUMSocialService(String descriptor) {
		return SERVICE;
	}
}
