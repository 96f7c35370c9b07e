package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's error; the stand-in never raises one.
 */
public class WeiboException extends RuntimeException {
}
