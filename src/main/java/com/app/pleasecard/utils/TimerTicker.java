/*
 * Calls Tickable.tick on the thread whose Looper backs its Handler, first mDelay milliseconds
 * after start and then every mDelay milliseconds until stopped; a non-repeatable timer ticks once
 * and stops itself. The delay defaults to 500 ms.
 */
package com.app.pleasecard.utils;

import android.os.Handler;

/*
 * Таймер.
 */
public class TimerTicker
{
	private boolean mRepeatable = true;

	public interface Tickable
	{
		public void tick();
	}

	private long mDelay;
	private Tickable mTickable;
	/**
	 * Handler() binds to the Looper of the creating thread, so construction and start need a
	 * thread with a Looper.
	 */
	private Handler timerHandler = new Handler();
	private boolean mStarted;
	private String mName;
	
	public TimerTicker( Tickable tickable )
	{
		this( tickable, "" );
	}
	
	public TimerTicker( Tickable tickable, String name )
	{
		this.mTickable = tickable;
		mDelay = 500;
		mStarted = false;
		mName = name;
	}

	 private Runnable timerRunnable = new Runnable()
	    {
	        @Override
	        public void run()
	        {
				// A run left queued after stop finds mStarted false and does nothing.
				if ( mStarted )
				{
					mTickable.tick();
					if ( timerHandler != null && mRepeatable )
						timerHandler.postDelayed( this, mDelay );
					else
						TimerTicker.this.stop();
				}
	        }
		};

	public void setRunning( boolean run )
	{
		if ( run )
			start();
		else
			stop();
	}
	
	public void start()
	{
		if (!mStarted)
	    {
			// A new Handler is made because stop discards the old one.
			timerHandler = new Handler();
			timerHandler.removeCallbacks( timerRunnable );
			mStarted = true;
			timerHandler.postDelayed( timerRunnable, mDelay );
	    }
	}

	public void stop()
	{
		if ( mStarted )
		{
            timerHandler.removeCallbacks( timerRunnable );
			timerHandler = null;
			mStarted = false;
		}
	}

	public void setDelay( long delay_in_miliseconds )
	{
		mDelay = delay_in_miliseconds;
		// Delays below 1 ms are raised to 1.
		if ( mDelay < 1 )
			mDelay = 1;
		if ( mStarted )
		{
			// A running timer is rescheduled, so the next tick comes the new delay from now.
			timerHandler.removeCallbacks( timerRunnable );
			timerHandler.postDelayed( timerRunnable, mDelay );
		}
	}

	public boolean isRunning()
	{
		return mStarted;
	}

	public void setRepeatable( boolean value )
	{
		mRepeatable = value;
	}
}
