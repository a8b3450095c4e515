/*
 * Binds a Preference to a checkbox row and writes checkbox changes back to it. setCategory copies
 * the name, checked state and enabled state while a binding flag is raised. The checkbox listener
 * copies user toggles into the Preference and then notifies the optional click listener.
 */
package com.app.pleasecard.ui.view_holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.app.pleasecard.R;
import com.app.pleasecard.api.model.Preference;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    private CheckBox mCheckBox;
    private Preference mCategory;
    private View.OnClickListener mOnClickListener;
    /**
     * True only inside setCategory, so the change fired by its own setChecked call is not treated
     * as a user toggle.
     */
    private boolean mIsBinding;

    public CategoryViewHolder(View v) {
        super(v);

        mCheckBox = (CheckBox) v.findViewById(R.id.checkbox);
        mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!mIsBinding) {
                    // The model is updated before the listener runs, so the listener already reads
                    // the new checked state.
                    if (mCategory != null) mCategory.setChecked(isChecked);
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(buttonView);
                    }
                }
            }
        });
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setCategory(Preference category) {
        mIsBinding = true;
        mCategory = category;
        mCheckBox.setText(category.getName());
        mCheckBox.setChecked(mCategory.isChecked());
        setEnabled(category.isEnabled());
        mIsBinding = false;
    }

    public void setEnabled(boolean enabled) {
        mCheckBox.setEnabled(enabled);
    }

}
