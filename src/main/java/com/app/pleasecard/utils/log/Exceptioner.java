/*
 * Reports tester messages and errors to Crashlytics as non-fatal exceptions. Each one carries a
 * single synthetic stack frame built from the message, a counter with nanoTime, and a title.
 */
package com.app.pleasecard.utils.log;

import com.crashlytics.android.Crashlytics;

public class Exceptioner
{
	private static int sCount;
	
	/**
	 * Отправляет сообщение тестировщика в Crashlytics.
	 */
	public static void sendMessage(String message)
	{
		send("Сообщение тестировщика", message);
	}
	
	/**
	 * Отправляет сообщение об ошибке в Crashlytics.
	 */
	public static void sendError(String message) 
	{
		send("О Ш И Б К А !!!", message);
	}
	
	private synchronized static void send(String title, String message) 
	{
		// send is static synchronized, so the counter rises by exactly one per report.
		sCount++;
		Exception exception = new Exception(message);
		StackTraceElement[] elements = new StackTraceElement[1];
		elements[0] = new StackTraceElement(
				message, 
				sCount + ") " + System.nanoTime(), 
				title, 0);
		exception.setStackTrace(elements);
		Crashlytics.logException(exception);
	}
}
