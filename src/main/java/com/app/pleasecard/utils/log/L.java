/*
 * Routes log calls by a type string. The public entry points pass a TYPE_ constant to the private
 * d dispatcher, which checks that type's SHOW_ and WRITE_ flags and calls show for console output
 * and the three-argument add for storage. The show method and both add methods have empty bodies,
 * so no call produces output or stored entries. The synchronized add that takes a timestamp is the
 * method AddLogTask.run calls.
 */
package com.app.pleasecard.utils.log;

public class L
{
	/**
	 * d reads a type's SHOW_ and WRITE_ flags in that type's branch to choose show, add, both or
	 * neither.
	 */
	public static final boolean SHOW_ERRORS 				= true;
	public static final boolean SHOW_STATE 					= true;
	public static final boolean SHOW_ENABLED				= false;
	public static final boolean SHOW_CLICK 					= false;
	public static final boolean SHOW_EXCEPTION 				= true;
	public static final boolean SHOW_REQUEST_MANAGER 		= false;
	public static final boolean SHOW_REQUEST_SHORT 			= false;
	public static final boolean SHOW_REQUEST_FULL 			= true;
	public static final boolean SHOW_RESPONSE_SHORT 		= false;
	public static final boolean SHOW_RESPONSE_FULL 			= true;
	public static final boolean SHOW_USER_MESSAGE 			= true;
	public static final boolean SHOW_PAYMENT_FIELD 			= true;
	
	public static final boolean WRITE_ERRORS				= true;
	public static final boolean WRITE_STATE					= true;
	public static final boolean WRITE_ENABLED 				= false;
	public static final boolean WRITE_CLICK 				= true;
	public static final boolean WRITE_EXCEPTION 			= true;
	public static final boolean WRITE_REQUEST_MANAGER 		= true;
	public static final boolean WRITE_REQUEST_SHORT 		= true;
	public static final boolean WRITE_REQUEST_FULL 			= false;
	public static final boolean WRITE_RESPONSE_SHORT 		= true;
	public static final boolean WRITE_RESPONSE_FULL 		= false;
	public static final boolean WRITE_USER_MESSAGE 			= true;
	
	/**
	 * d matches these with equals, so a type string without a branch there is ignored.
	 */
	public static final String TYPE_ERROR 					= "TYPE_ERROR";
	public static final String TYPE_STATE 					= "TYPE_STATE";
	public static final String TYPE_CLICK 					= "TYPE_CLICK";
	public static final String TYPE_EXCEPTION 				= "TYPE_EXCEPTION";
	public static final String TYPE_REQUEST 				= "TYPE_REQUEST";
	public static final String TYPE_REQUEST_MANAGER 		= "TYPE_REQUEST_MANAGER";
	public static final String TYPE_RESPONSE 				= "TYPE_RESPONSE";
	public static final String TYPE_USER_MESSAGE 			= "TYPE_USER_MESSAGE";
	public static final String TYPE_PAYMENT_FIELD 			= "TYPE_PAYMENT_FIELD";
	
	public L()
	{
	}
	
	// Вывод в консоль отключен
	public static void show(String tag, String message)
	{
	}
	
	// Сохранение лога отключено
	static synchronized void add(long mille, String tag, String type, String message)
	{
	}
	
	// Сохранение лога отключено
	private static void add(String tag, String type, String message)
	{
	}
	
	public static void d(String tag, String message)
	{
		// A null tag or message becomes the text "null", and the call is logged as
		// TYPE_USER_MESSAGE.
		if (tag == null)
			tag = "null";
		if (message == null)
			message = "null";
		L.d(tag, TYPE_USER_MESSAGE, message);
	}
	
	private static void d(String tag, String type, String message)
	{
		// Branches are tested in order and each one returns after handling its type, so a call
		// reaches show and add at most once. show receives "type; message", while add receives the
		// type and the message separately.
		if (TYPE_STATE.equals(type) == true)
		{
			if (SHOW_STATE == true)
				show(tag, type + "; " + message);
			if (WRITE_STATE == true)
				add(tag, type, message);
			return;	
		}
		if (TYPE_CLICK.equals(type) == true)
		{
			if (SHOW_CLICK == true)
				show(tag, type + "; " + message);
			if (WRITE_CLICK == true)
				add(tag, type, message);
			return;
		}
		if (TYPE_EXCEPTION.equals(type) == true)
		{
			if (SHOW_EXCEPTION == true)
				show(tag, type + "; " + message);
			if (WRITE_EXCEPTION == true)
				add(tag, type, message);
			return;
		}
		if (TYPE_ERROR.equals(type) == true)
		{
			if (SHOW_ERRORS == true)
				show(tag, type + "; " + message);
			if (WRITE_ERRORS == true)
				add(tag, type, message);
			return;
		}
		if (TYPE_REQUEST_MANAGER.equals(type) == true)
		{
			if (SHOW_REQUEST_MANAGER == true)
				show(tag, type + "; " + message);
			if (WRITE_REQUEST_MANAGER == true)
				add(tag, type, message);
			return;
		}
		if (TYPE_USER_MESSAGE.equals(type) == true)
		{
			if (SHOW_USER_MESSAGE == true)
				show(tag, type + "; " + message);
			if (WRITE_USER_MESSAGE == true)
				add(tag, type, message);
			return;
		}
		// This type has no WRITE_ flag, so it can reach show but never add.
		if (TYPE_PAYMENT_FIELD.equals(type) == true)
		{
			if (SHOW_PAYMENT_FIELD == true)
				show(tag, type + "; " + message);
		}
	}
	
	public static void logState(String tag, String message)
	{
		d(tag, TYPE_STATE, message);
	}
	
	public static void logClick(String tag, String message)
	{
		d(tag, TYPE_CLICK, message);
	}
	
	public static void logException(String tag, String message)
	{
		d(tag, TYPE_EXCEPTION, message);
	}
	
	public static void logException(String tag, Exception e)
	{
		// Only e.toString(), the class name plus message, is logged; the stack trace is not, and a
		// null e throws NullPointerException.
		logException(tag, e.toString());
	}
	
	public static void error(String tag, String message)
	{
		d(tag, TYPE_ERROR, message);
	}
}
