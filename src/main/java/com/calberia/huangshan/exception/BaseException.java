package com.calberia.huangshan.exception;

public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;
}
