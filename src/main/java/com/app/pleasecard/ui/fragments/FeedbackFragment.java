/*
 * Lets the user write a feedback message with a title and send it to the server through Loader.
 * One text watcher is shared by both fields and re-checks the send button after every edit, so the
 * button shows only when the title and the message both have text. A click hides the keyboard,
 * shows the loader and sends. The callbacks check that the fragment still has an activity before
 * touching views, then either clear the form and confirm or show the server's error text.
 */
package com.app.pleasecard.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.app.pleasecard.R;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.CommonResponse;
import com.app.pleasecard.ui.fragments.base.TitledFragment;

public class FeedbackFragment extends TitledFragment{
    private Button mSendButton;
    private EditText mTitleEditText;
    private EditText mMessageEditText;

    @Override
    public int getTitleRes() {
        return R.string.title_feedback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, null);

        mTitleEditText = (EditText) view.findViewById(R.id.title_editText);
        mMessageEditText = (EditText) view.findViewById(R.id.message_editText);
        mSendButton = (Button) view.findViewById(R.id.send_button);

        // The same watcher instance goes on both fields. Only afterTextChanged does work, so any
        // edit in either field re-runs the visibility check.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                updateButtonVisibility();
            }
        };

        mTitleEditText.addTextChangedListener(textWatcher);
        mMessageEditText.addTextChangedListener(textWatcher);

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked(mTitleEditText.getText().toString(), mMessageEditText.getText().toString());
            }
        });

        // Watchers fire only on later edits, so this initial call hides the button while both
        // fields start empty.
        updateButtonVisibility();

        return view;
    }

    private void updateButtonVisibility() {
        // Only length is tested, so whitespace counts as content. For example, a title of " " and
        // a message of "x" make the button visible.
        boolean anyEmpty = mTitleEditText.getText().length() == 0 ||
                mMessageEditText.getText().length() == 0;
        mSendButton.setVisibility(anyEmpty ? View.GONE : View.VISIBLE);
    }

    private void onSendClicked(String title, String message) {
        InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the message field. It belongs to the same window as the
        // title field, so this closes the keyboard whichever field had focus.
        inputManager.hideSoftInputFromWindow(mMessageEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        showLoader(true);
        Loader.sendFeedback(title, message, new Loader.Callback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // The request can finish after the fragment has left its activity; the null check
                // skips all UI work in that case.
                if(getActivity() != null) {
                    showLoader(false);
                    onSentSuccessful();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(getActivity() != null) {
                    showLoader(false);
                    showMessage(errorMessage);
                }
            }
        });
    }

    private void onSentSuccessful() {
        if(getActivity() != null) {
            // Clearing both fields goes through the shared watcher, which hides the send button
            // again until new text is entered.
            mTitleEditText.setText("");
            mMessageEditText.setText("");
            showMessage(R.string.feedback_sent_successful);
            // Switching focusability off and then back on for both fields drops the current focus,
            // while the fields stay editable by touch afterwards.
            mTitleEditText.setFocusable(false);
            mMessageEditText.setFocusable(false);
            mTitleEditText.setFocusable(true);
            mTitleEditText.setFocusableInTouchMode(true);
            mMessageEditText.setFocusable(true);
            mMessageEditText.setFocusableInTouchMode(true);
        }
    }
}
