/*
 * Selects which base URIs Const builds its server URLs from.
 */
package kr.co.calvedor.userfront.common;

public enum ServerType {

    DEV,
    STAGE,
    REAL,
	CHINA,
}
