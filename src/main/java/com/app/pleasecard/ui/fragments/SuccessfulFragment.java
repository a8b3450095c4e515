/*
 * Confirmation screen that shows a message passed in its arguments, with a close button that
 * finishes the hosting activity. getIntent stores the title and message in the bundle and routes
 * through CustomizeActivity with the constant 13.
 */
package com.app.pleasecard.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.base.Base_Fragment;

public class SuccessfulFragment extends Base_Fragment
{
	/**
	 * This key is shared by getIntent, which writes the message, and onCreateView, which reads it.
	 */
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

	public static Intent getIntent(final Context context, final String title, final String message)
	{
		final Bundle bundle = new Bundle();
		bundle.putString("EXTRA_TITLE", title);
		bundle.putString(EXTRA_MESSAGE, message);
		return CustomizeActivity.getIntent(context, 13, bundle);
	}

	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.fragment_successful, null);
		((TextView) v.findViewById(R.id.message_textView)).setText(getArguments().getString(EXTRA_MESSAGE));
		v.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View v)
			{
				getActivity().finish();
			}
		});
		return v;
	}
}
