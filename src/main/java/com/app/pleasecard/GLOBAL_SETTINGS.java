/*
 * Compile-time flags for alpha builds and logging, all switched off.
 */
package com.app.pleasecard;

public class GLOBAL_SETTINGS
{
	public final static boolean IS_ALPHA = false;
	public final static boolean LOG_TO_SERVER = false;
	public final static boolean LOG_TO_CONSOLE = false;
}
