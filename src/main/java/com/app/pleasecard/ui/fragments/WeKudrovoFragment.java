/*
 * Displays the user's card as a barcode with its digits underneath, plus the current balance.
 * Inherited hooks drive the display: onCardNumberChanged shows the code block only for positive
 * numbers and renders the barcode, and onProfileChanged writes the balance. Both hooks use views
 * that are bound in onCreateView.
 */
package com.app.pleasecard.ui.fragments;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.ui.fragments.base.TitledFragment;
import com.app.pleasecard.utils.EAN13CodeBuilder;
import com.app.pleasecard.utils.Res;

public class WeKudrovoFragment extends TitledFragment
{
	private TextView mBarcodeTextView;
	private View mRootView;
	private View mCodeView;
	private TextView mCodeTextView;
	private TextView mBalanceTextView;

	@Override
	public int getTitleRes()
	{
		return R.string.title_my_red_card;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_my_red_card, null);

		mBarcodeTextView = (TextView) v.findViewById(R.id.barcode_textView);
		mBalanceTextView = (TextView) v.findViewById(R.id.balance_textView);
		mCodeTextView = (TextView) v.findViewById(R.id.code_textView);
		mRootView = v.findViewById(R.id.root_view);
		mCodeView = v.findViewById(R.id.code_view);

		return v;
	}

	@Override
	public void onCardNumberChanged(long cardNumber)
	{
		super.onCardNumberChanged(cardNumber);

		// A zero or negative number hides the code block and leaves the previous barcode text
		// untouched.
		boolean isCodeOk = cardNumber > 0;
		mCodeView.setVisibility(isCodeOk ? View.VISIBLE : View.GONE);
		if (isCodeOk)
		{
			// String concatenation drops leading zeros, so only numbers of at least 10^12 produce
			// the 13 digits that select EAN-13 rendering.
			setBarCode("" + cardNumber);
		}
	}

	private void setBarCode(String s)
	{
		if (s == null)
		{
			s = "";
		}
		// A null string becomes empty, which gives length 0 and plain rendering without dividers.
		setBarCode(s, s.length() == 13);
	}

	// Sizes the barcode font to the screen width; 13-digit codes are rendered as EAN-13 with dividers
	private void setBarCode(final String s, final boolean drawDividers)
	{
		final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		int width;
		// Display.getSize is used on API 13 and above, and the older getWidth on earlier versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			final Point size = new Point();
			display.getSize(size);
			width = size.x;
		}
		else
		{
			width = display.getWidth();
		}
		final float widthRatio;
		if (drawDividers)
		{
			mBarcodeTextView.setText(new EAN13CodeBuilder(s).getCode());
			widthRatio = 0.7f;
		}
		else
		{
			mBarcodeTextView.setText(s);
			widthRatio = 0.8f;
		}
		// For example, a 1080 px screen with 48 px margins leaves 984 px. An EAN-13 code then gets
		// a 688.8 px font, a height of 196 px and a shift of -98.4 px.
		width -= Res.getDimen(R.dimen.activity_horizontal_margin) * 2;
		final float totalWidth = width * widthRatio;
		final float translationX;
		if (drawDividers)
		{
			translationX = -(totalWidth / 7);
		}
		else
		{
			translationX = -(totalWidth / 60);
		}
		mBarcodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalWidth);
		mBarcodeTextView.getLayoutParams().height = (int) (totalWidth / 3.5);
		mBarcodeTextView.setTranslationX(translationX);
		// The label below the barcode always shows the plain digits, even when the barcode uses
		// the EAN-13 builder's output.
		mCodeTextView.setText(s);
	}

	@Override
	public void onProfileChanged(final Client client)
	{
		super.onProfileChanged(client);
		// The balance is set as the view text directly from the client.
		mBalanceTextView.setText(client.getBalance());
	}

}
