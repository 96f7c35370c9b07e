/*
 * Checked exception with only the default constructor, so getMessage returns null.
 */
package com.calberia.huangshan.exception;

public class BaseException extends Exception {
}
