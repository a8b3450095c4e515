/*
 * Keeps the text of a TextView in the shape of a fixed-length mask, where '9' takes a digit, 'a' a
 * latin letter, '*' either, and every other mask character is a literal kept as is, with unfilled
 * slots shown as the filler character. The watcher records each change in beforeTextChanged and
 * onTextChanged, then rebuilds the whole text in afterTextChanged. A one-character insert
 * overwrites the slot at the cursor, a one-character delete puts the filler back, and any other
 * change is re-laid into the mask. Its own rewrites run with mEditing set, so the callbacks they
 * raise are ignored. After each edit whose result fits the mask, the listener receives the typed
 * text and whether every slot is filled.
 */
package com.app.pleasecard.utils;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.pleasecard.ui.views.DelayableEditText;

/*
 * Ограничивает ввод в TextView по маске.
 */
public class MaskedTextWatcher implements TextWatcher
{
	/**
	 * Mask characters: '9' accepts an ASCII digit, 'a' an ASCII latin letter and '*' either; any
	 * other mask character must appear unchanged in the text.
	 */
	public static final char DIGIT = '9';
	public static final char LETTER = 'a'; // latin
	public static final char DIGIT_LETTER = '*';
	/**
	 * Index of the last editable slot in the mask; stays 0 when the mask has none.
	 * getUserMaskedString keeps trailing literals only when this slot is filled.
	 */
	private int mLastEditablePosition;
	private int mLetters = 0;
	private int mDigits = 0;
	private int mDigiLetters = 0;

	private boolean mIsEditText;
	private TextView mEditText;
	/**
	 * Set while afterTextChanged rewrites the text, so the watcher callbacks raised by that
	 * rewrite leave the recorded change untouched and do not recurse.
	 */
	private boolean mEditing = false;
	private OnStateChangedListener mOnStateChangedListener;
	/**
	 * Completeness last reported to the listener; afterTextChanged flips it, and sets thisChanged,
	 * only when isStringCorrect disagrees with it.
	 */
	private boolean isOk = false; // check string for mask

	private String mMask;
	/**
	 * The mask with every editable slot replaced by mFiller, e.g. mask "(999)" with filler '_'
	 * gives "(___)"; it is the text of an empty field.
	 */
	private String mShownMask;

	private char mFiller;

	/*
	 * count returned from onTextChanged
 	 */
	private int mInserted;
	
	/*
	 * count returned from beforeTextChanged
	 */
	private int mDeleted;
	
	/*
	 * string before edit.
	 */
	private String mStringBefore;
	
	/*
	 * string after edit.
	 */
	private String mStringAfter;
	
	/**
	 * The characters added by the last change, or "" for a pure deletion; the default branch of
	 * afterTextChanged tries to extract a value from it.
	 */
	private String mStringInserted;
	
	/*
	 * start returned from beforeTextChanged
	 */
	private int mCursorPositionBefore;
	
	/*
	 * start + count returned from onTextChanged
	 */
	private int mCursorPositionAfter;
	
	public MaskedTextWatcher( @NonNull String mask, char filler, TextView editText )
	{
		this( mask, filler, editText, null );
	}
	
	/**
	 * The mask must be set before setFiller and the counting loop use it, and setEditText must
	 * come last because it re-sets the view text, which already runs this watcher.
	 */
	public MaskedTextWatcher( @NonNull String mask, char filler, TextView editText, OnStateChangedListener onStateChangedListener )
	{
		mMask = mask;
		for ( int i = 0; i < mMask.length(); i++ )
			if ( isEditablePosition( i ) )
				mLastEditablePosition = i;
		
		setFiller( filler );

		for ( int i = 0; i < mMask.length(); i++ )
		{
			switch ( mMask.charAt( i ) ) {
				case DIGIT:
					mDigits++;
					break;
				case LETTER:
					mLetters++;
					break;
				case DIGIT_LETTER:
					mDigiLetters++;
					break;
			}
		}

		setOnStateChangedListener( onStateChangedListener );
		setEditText( editText );
	}
	
	/**
	 * Uses a space as the filler and no listener.
	 */
	public MaskedTextWatcher( String mask, TextView editText )
	{
		this( mask, ' ', editText, null );
	}
	
	/**
	 * Rebuilds mShownMask from the mask with the new filler; text already in the view is not
	 * rewritten.
	 */
	public void setFiller( char filler )
	{
		mFiller = filler;
		StringBuilder strBuilder;
		
		if ( mMask == null )
			mShownMask = null;
		
		else
		{
			strBuilder = new StringBuilder();
			for ( int i = 0; i < mMask.length(); i++ )
			{
				switch ( mMask.charAt( i ) )
				{
				case DIGIT:
				case LETTER:
				case DIGIT_LETTER:
                    strBuilder.append( mFiller );
                    break;
				default:
                    strBuilder.append( mMask.charAt( i ) );
				}
			}
			
			mShownMask = strBuilder.toString();
		}

	}
	
	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after )
	{
		// Only changes made by the user or other code are recorded; changes made by
		// afterTextChanged itself are skipped.
		if ( !mEditing )
		{
			mDeleted = count;
			mStringBefore = s.toString();
			mCursorPositionBefore = start;
		}
	}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count )
	{
		if ( !mEditing )
		{
			mInserted = count;
			mStringAfter = s.toString();
			// Cursor index just past the inserted text, e.g. typing one character at index 3 gives
			// 4.
			mCursorPositionAfter = start+count;
			if ( count > 0 )
				mStringInserted = s.toString().substring( start, start + count );
			else
				mStringInserted = "";
		}
	}

	@Override
	public void afterTextChanged( Editable editable )
	{
		if ( !mEditing )
		{
			mEditing = true;
			int pos = mCursorPositionAfter;
			int posBefore = mCursorPositionBefore;
			// 1 when one more character arrived than left (typing one character, or replacing a
			// selection by one more), -1 when one fewer (a single delete), 0 for any other change,
			// such as a paste or setText.
			int t = changeType( mInserted, mDeleted );
			String resultBefore = mStringBefore, resultAfter = mStringAfter;
			// Edits are applied to the text from before the change, so the mask length is kept and
			// a typed character overwrites a slot instead of shifting the rest.
			StringBuilder sb = new StringBuilder( mStringBefore );
			
			switch ( t )
			{
			case 1: // inserted
				// The typed character sits at posBefore in the new text and replaces the character
				// that was there, e.g. "12-__" with '3' typed at 3 becomes "12-3_".
				sb.replace( posBefore, posBefore + 1, Character.toString( resultAfter.charAt( posBefore ) ) );
				// The result is accepted only if each slot still holds a fitting character or the
				// filler; the cursor then jumps to the next editable slot, skipping literals.
				if ( isStringCorrectUnfinished( sb.toString() ) )
				{
					resultBefore = sb.toString();
					pos = getNextCursorPosition( pos );
				}
				// Rejected input over an existing symbol still moves the cursor on
				else if ( posBefore < resultBefore.length() && isCharOk( resultBefore.charAt( posBefore ), DIGIT_LETTER ) )
					pos = getNextCursorPosition( pos );
				else
					pos = posBefore;
								
				// Input filters are cleared for good before writing back, so no filter on the view
				// can cut or reject the full-length replacement.
				editable.setFilters(new InputFilter[0]);
				// Replacing the whole text raises the watcher callbacks again, which mEditing
				// makes no-ops; a rejected character is dropped by writing the old text back.
				editable.replace( 0, editable.length(), resultBefore );

				if ( mIsEditText )
					(( EditText) mEditText ).setSelection( pos );
			
				break;
				
			case -1: // deleting
				// Nearest editable slot at or before the deleted index, else the first one after
				// it, e.g. with mask "99-99", deleting '-' at 2 gives slot 1, so the digit before
				// the dash is cleared and the cursor lands on 1.
				int whatToDelete = getPrevCursorPosition( pos );
				// When the only candidate slot lies after the deleted literal, e.g. deleting '('
				// at 0 of "(999)", the old text is restored unchanged and the cursor moves to that
				// slot.
				if ( whatToDelete <= pos )
				{
					sb.replace( whatToDelete, whatToDelete + 1, Character.toString( mFiller ) );
					resultBefore = sb.toString();
					pos = whatToDelete;
				}
				else
					pos = getPrevCursorPosition( pos );

				editable.replace( 0, editable.length(), resultBefore );
				if ( mIsEditText )
					(( EditText) mEditText ).setSelection( pos );
				
				break;
				
			default:
                // For a paste or a full replacement, checkString tries to pull the last fitting
                // letters and digits out of the inserted text; if it cannot, the whole new text is
                // re-laid into the mask by updateString, dropping characters that do not fit.
                String newValue = checkString( mStringInserted );
				if ( newValue == null )
                    mEditText.setText( updateString( editable.toString() ));
                else
                    mEditText.setText( updateString( newValue ));
			}

			String str = editable.toString();
			// If editable does not hold text that fits the mask, as can happen after the setText
			// calls of the default branch, the view's current text is checked instead.
			if ( !isStringCorrectUnfinished( str ) )
            {
                str = mEditText.getText().toString();
            }
            // Text that still does not fit is not reported; otherwise the listener is called on
            // every edit, with thisChanged true only when the field has moved between complete and
            // incomplete.
            if ( isStringCorrectUnfinished( str ) )
			{
				String maskedString = getUserMaskedString( str );
				String simpleString = getUserString( str );
				if ( isOk != isStringCorrect( str ) )
				{
					isOk = !isOk;
					onStateChanged( maskedString, simpleString, isOk, true );
				}
				else
					onStateChanged( maskedString, simpleString, isOk, false );
			}
			mEditing = false;
		}
	}

	public boolean isOk()
	{
		return isOk;
	}
	private int changeType( int inserted, int deleted )
	{
		int result = 0;
		if ( inserted == deleted + 1 )
			result = 1;
		else if ( deleted == inserted + 1 )
			result = -1;
		
		return result;
	}

	/**
	 * Returns the first editable index at or after pos; if there is none, the index just past the
	 * last editable slot; 0 if the mask has none, e.g. with mask "99-99", pos 2 gives 3 and pos 5
	 * gives 5.
	 */
	private int getNextCursorPosition( int pos )
	{
		String mask = mShownMask;
		int lenght = mask.length();
		
		if ( pos > lenght )
			return lenght;
		
		for ( int i = pos; i < lenght; i++ )
			switch ( mMask.charAt( i ) )
			{
				case DIGIT:
				case DIGIT_LETTER:
				case LETTER:
					return i;
			}
		
		for ( int i = pos; i > 0; i-- )
			switch ( mMask.charAt( i - 1 ) )
			{
				case DIGIT:
				case DIGIT_LETTER:
				case LETTER:
					return i;
			}

		return 0;
	}

	/**
	 * Scans back from pos inclusive for an editable index, then forward, else returns 0; pos must
	 * be below the mask length because it indexes the mask directly.
	 */
	private int getPrevCursorPosition( int pos )
	{
		String mask = mShownMask;
		int lenght = mask.length();
		for ( int i = pos; i >= 0; i-- )
			switch ( mMask.charAt( i ) )
			{
				case DIGIT:
				case LETTER:
				case DIGIT_LETTER:
					return i;
			}
		for ( int i = pos; i < lenght; i++ )
			switch ( mMask.charAt( i ) )
			{
				case DIGIT:
				case LETTER:
				case DIGIT_LETTER:
					return i;
			}
		return 0;
	}

	public String getUserMaskedString()
	{
		return getUserMaskedString( mEditText.getText().toString() );
	}
	/**
	 * Returns the text up to and including the last filled slot, or the whole text when the last
	 * editable slot is filled, so trailing literals appear only then, e.g. with mask "99-99" and
	 * filler '_', "12-3_" gives "12-3". A length mismatch or no filled slot gives "", and without
	 * a mask str is returned as is.
	 */
	public String getUserMaskedString( String str )
	{
		String result = str;
		int latFilledSymbol = -1;
		char inMask;
		char inStr;
		
		
		if ( mMask != null )
		{
			if ( str.length() != mMask.length() )
				result = "";
			else
			{
				
				for ( int i = 0; i < mMask.length(); i++ )
				{
					inStr = str.charAt( i );
					inMask= mMask.charAt( i );
					if ( isCharByUser( inStr, inMask ) )
						latFilledSymbol = i;
				}
				
				if ( latFilledSymbol == -1 )
					result = "";
				else if ( latFilledSymbol != mLastEditablePosition )
					result = str.substring( 0, latFilledSymbol + 1 );
			}
		}
		
		return result;
	}


	public String getUserString()
	{
		return getUserString( mEditText.getText().toString() );
	}
	/**
	 * Concatenates only the non-filler characters in editable slots, dropping literals, e.g.
	 * "12-3_" gives "123"; a length mismatch gives "", and without a mask str is returned as is.
	 */
	public String getUserString( String str )
	{
		String result = str;
		StringBuilder strBuilder;
		char inStr;
		char inMask;
		
		if ( mMask != null )
		{
			if ( str.length() != mMask.length() )
				result = "";
			else
			{
				strBuilder = new StringBuilder();
				for ( int i = 0; i < mMask.length(); i++ )
				{
					inStr = str.charAt( i );
					inMask = mMask.charAt( i );
					if ( isCharByUser( inStr, inMask ) )
						strBuilder.append( inStr );
				}
				result = strBuilder.toString();
			}
		}
		
		return result;
	}

	/**
	 * Returns the last letters and digits of source, in order and without separators, enough to
	 * fill every slot, or null when source is null or holds too few.
	 */
	private String checkString( String source )
	{
		String result = null;
		if ( source != null )
		{
			int countDigiLeter = 0;
			int countLeter = 0;
			int countDigit = 0;
			for ( int i = 0; i < source.length(); i++ )
			{
				char item = source.charAt( i );

				if ( isDigit( item ) )
					countDigit++;
				if ( isLetter ( item ) )
					countLeter++;
			}
			if ( countLeter + countDigit >= mDigiLetters + mLetters + mDigits )
			{
				countLeter = mLetters - countLeter;
				countDigit = mDigits - countDigit;
				// Taken together the tests require at least mDigits + mDigiLetters digits and at
				// least mLetters + mDigiLetters letters in source.
				if ( !( countLeter > 0 || countDigit > 0 || mDigiLetters + countDigit > 0 ||
						mDigiLetters + countLeter > 0 ) )
				{
					countLeter = mLetters;
					countDigit = mDigits;
					countDigiLeter = mDigiLetters;

					result = "";
					// Scanning from the end, a digit fills a '9' slot while any remain, otherwise
					// a '*' slot; a letter fills 'a' slots before '*' ones; other characters are
					// skipped. E.g. mask "99-99" and pasted "+7 1234 5678" give "5678".
					for ( int i = source.length() - 1; i >= 0; i-- )
					{
						final char item = source.charAt( i );
						// если этот символ впишется в маску, то добавляем его к результирующей строке.
						if ( isCharOk( item, DIGIT_LETTER ) )
						{
							result = item + result;
							if ( isDigit( item ) )
							{
								if ( countDigit > 0 )
									countDigit--;
								else
									countDigiLeter--;
							}
							else if ( countLeter > 0 )
								countLeter--;
							else
								countDigiLeter--;
							if ( !( countDigiLeter >= 1 || countDigit >= 1 || countLeter >= 1 ) )
								return result;
						}
					}
					// Running out of characters before all slots are filled yields null.
					result = null;
				}
			}
		}
				return result;
	}

	/**
	 * Lays source into the mask from the left: a character that fits the current slot is taken; at
	 * a literal, the literals are emitted up to the next editable slot and the same character is
	 * tried again there; a character fitting neither is dropped. The rest is padded from
	 * mShownMask, e.g. mask "(999)", filler '_' and source "12" give "(12_)".
	 */
	private String updateString( String source )
	{
		StringBuilder resultBuilder = new StringBuilder();
		int indexMask = 0;
		
			for ( int i = 0; i < source.length(); i++ )
			{
				char item = source.charAt( i );
				if ( isCharOk( item, mMask.charAt( indexMask ) ) )
				{
					resultBuilder.append( item );
					indexMask++;
					if ( indexMask >= mMask.length() )
						return resultBuilder.toString();
				}
				else if ( !isEditableMaskItem( mMask.charAt( indexMask ) ) ) // постоянный символ в маске
				{
					do
					{
						if ( isEditableMaskItem( mMask.charAt( indexMask ) ) )
						{
							// Steps back so the loop re-reads the current source character against
							// the editable slot just reached.
							i--;
							break;
						}
                        resultBuilder.append( mShownMask.charAt( indexMask ) );
                        indexMask++;
					}
					while ( indexMask < mMask.length() );
					if ( indexMask >= mMask.length() )
						return resultBuilder.toString();
				}
			}

        // Padding starts at the built length, which equals indexMask because exactly one character
        // is appended per mask step.
        resultBuilder.append( mShownMask, resultBuilder.length(), mShownMask.length() );
		return resultBuilder.toString();

	}

	/**
	 * Accepts a complete string, or one of the mask length where each editable slot holds a
	 * fitting character or the filler and each literal matches exactly; this is the form kept in
	 * the view while typing.
	 */
	private boolean isStringCorrectUnfinished( String str )
	{
		if ( isStringCorrect( str ) )
			return true;
		
		if ( str.length() != mMask.length() )
			return false;
		
		for ( int i = 0; i < str.length(); i++ )
		{
			if ( !isCharFiller( str.charAt( i ), mMask.charAt( i ) ) )
				return false;
		}

		return true;
	}
	
	public boolean isCorrect( String str )
	{
		return ( mEditText == null ? false : isStringCorrect( str ) );
	}
	
	private boolean isStringCorrect( String str )
	{
		// Without a mask every string counts as complete; with one, the length must match and each
		// character must fit its slot.
		if ( mMask == null || mMask.length() < 1 )
			return true;
		
		if ( str == null || str.length() != mMask.length() )
			return false;
		
		for ( int i = 0; i < str.length(); i++ )
		{
			if ( !isCharOk( str.charAt( i ), mMask.charAt( i ) ) )
				return false;
		}

		return true;
	}
	
	/**
	 * Only ASCII '0'-'9' and latin letters pass these tests; other Unicode digits and letters are
	 * rejected.
	 */
	private boolean isDigit( char item )
	{
		return ( item >= '0' && item <= '9' );
	}
	
	private boolean isLetter( char item )
	{
		return ( ( item >= 'a' && item <= 'z' ) || ( item >= 'A' && item <= 'Z' ) );
	}
	
	/**
	 * True only for a non-filler character in an editable slot, i.e. one the user typed; literal
	 * positions never count.
	 */
	private boolean isCharByUser( char inStr, char inMask )
	{
		boolean result = false;
		switch ( inMask )
		{
		case DIGIT:
		case LETTER:
		case DIGIT_LETTER:
			if ( inStr != mFiller )
				result = true;
			break;
		}
		
		return result;
	}
	
	/**
	 * Editable slots test the character class; any other mask character must equal the text
	 * character exactly.
	 */
	private boolean isCharOk( char inStr, char inMask )
	{
		boolean result = false;
		switch ( inMask )
		{
		case LETTER:
			result = isLetter( inStr );
			break;
		case DIGIT_LETTER:
			result = isDigit( inStr ) || isLetter( inStr );
			break;
		case DIGIT:
			result = isDigit( inStr );
			break;
		default:
			result = inStr == inMask;
		}
		
		return result;
	}
	
	/**
	 * Same as isCharOk, except that editable slots also accept mFiller.
	 */
	private boolean isCharFiller ( char inStr, char inMask )
	{
		boolean result = false;
		
		switch ( inMask )
		{
		
		case LETTER:
			result = isLetter( inStr ) || inStr == mFiller;
			break;
		case DIGIT_LETTER:
			result = isDigit( inStr ) || isLetter( inStr ) || inStr == mFiller;
			break;
		case DIGIT:
			result = isDigit( inStr ) || inStr == mFiller;
			break;
		default:
			result = inStr == inMask;
		}
		return result;
	}

	/**
	 * Out-of-range indexes and a null mask give false instead of throwing.
	 */
	public boolean isEditablePosition( int pos )
	{
		boolean result = false;
		if ( mMask != null )
		{
			if ( pos < mMask.length() && pos >= 0 )
			{
				char symbol = mMask.charAt( pos );
				result = ( symbol == DIGIT || symbol == LETTER || symbol == DIGIT_LETTER );
			}
		}
		
		return result;
	}

	/**
	 * The view must not be null, as it is dereferenced at once. Re-setting its current text after
	 * adding the watcher sends it through the default branch of afterTextChanged, so existing text
	 * is reformatted to the mask.
	 */
	public void setEditText( TextView textView )
	{
		mEditText = textView;
		if ( textView instanceof EditText )
			mIsEditText = true;
		else
			mIsEditText = false;


		String text = mEditText.getText().toString();
		mEditText.addTextChangedListener( this );
		mEditText.setText( text );

		// For a DelayableEditText every selection change snaps the cursor back to the first empty
		// slot, so it cannot be placed elsewhere.
		if ( mEditText instanceof DelayableEditText)
			(( DelayableEditText ) mEditText ).addOnSelectionChangeListener( new DelayableEditText.OnSelectionChangeListener() {
                @Override
                public void onSelectionChanged(int start, int end) {
                    if ( mIsEditText )
                        (( EditText ) mEditText ).setSelection(getLeftestPosition());
                }
            });
            // This click listener is installed for any view, replacing one already set, and also
            // snaps the cursor to the first empty slot.
            mEditText.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mIsEditText)
                        ((EditText) mEditText).setSelection(getLeftestPosition());
                }
            });

		// An existing focus listener is kept and called first; the cursor move is then posted, so
		// it runs after the current focus handling.
		final View.OnFocusChangeListener originListener = mEditText.getOnFocusChangeListener();
		mEditText.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (originListener != null)
                    originListener.onFocusChange(view, hasFocus);
                if (hasFocus)
                    mEditText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsEditText)
                                ((EditText) mEditText).setSelection(getLeftestPosition());
                        }
                    });
            }
        });

		// Initial cursor placement, posted to run after the current message.
		mEditText.post(new Runnable() {
			@Override
			public void run() {
				if ( mIsEditText )
					(( EditText ) mEditText).setSelection( getLeftestPosition() );
			}
		});
	}
	
	/**
	 * Index of the first editable slot that still holds the filler, or the text length when all
	 * are filled, e.g. "12-3_" gives 4 and "12-34" gives 5.
	 */
	protected int getLeftestPosition()
	{
		int i = 0;
		String str = mEditText.getText().toString();
		
		for ( ; i < str.length(); i++ )
		{
			if ( isEditablePosition( i ) )
			{
				char item = str.charAt( i );
				if ( item == mFiller )
					break;
			}
				
		}
		return i;
	}
	
	private boolean isEditableMaskItem( char item )
	{
		return ( item == DIGIT || item == DIGIT_LETTER || item == LETTER );
	}
	
	public interface OnStateChangedListener
	{
		/**
		 * userMaskedString and userString are the getUserMaskedString and getUserString results;
		 * isOk tells whether every slot is filled; thisChanged is true only when isOk has just
		 * changed.
		 */
		public void onStateChanged( String userMaskedString, String userString, boolean isOk, boolean thisChanged );
	}

	public void setOnStateChangedListener( OnStateChangedListener listener )
	{
		this.mOnStateChangedListener = listener;
	}
	
	private void onStateChanged( String userMaskedString, String userString, boolean isOk, boolean thisChanged )
	{
		if ( mOnStateChangedListener != null )
			mOnStateChangedListener.onStateChanged( userMaskedString, userString, isOk, thisChanged );
	}

	public int getDigits()
	{
		return mDigits;
	}

	public int getLetters()
	{
		return mLetters;
	}

	public int getDigiLetters()
	{
		return mDigiLetters;
	}
}
