package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error report; the stand-in never raises one.
 */
public class UiError {
}
