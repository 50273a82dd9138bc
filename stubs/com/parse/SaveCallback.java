/*
 * Stand-in for the Parse push service SDK: told when a background save ends.
 */
package com.parse;

public interface SaveCallback {

	void done(ParseException e);
}
