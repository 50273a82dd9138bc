/*
 * Stand-in for the Parse push service SDK: a failed call.
 */
package com.parse;

/**
 * Carries no error code, unlike the real class, which has getCode.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;
}
