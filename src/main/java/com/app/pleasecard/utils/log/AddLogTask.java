/*
 * Runnable holding one log entry's time, tag, type and message, which run passes unchanged to
 * L.add.
 */
package com.app.pleasecard.utils.log;

final class AddLogTask implements Runnable
{
	final long time;
	final String tag;
	final String type;
	final String message;
	
	AddLogTask(long time, String tag, String type, String message)
	{
		this.time = time;
		this.tag = tag;
		this.type = type;
		this.message = message;
	}
	
	public void run()
	{
		L.add(time, tag, type, message);
	}
}
