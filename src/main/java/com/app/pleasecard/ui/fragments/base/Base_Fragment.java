/*
 * Shared base for the app's fragments that logs every lifecycle callback under a tag built from
 * the host activity and fragment class names, and keeps a blocking progress dialog in step with a
 * loader flag. Between onResume and onPause the fragment is registered as a PREFS observer, so the
 * empty change callbacks can only fire for subclasses while resumed. It also reaches into the host
 * activity for its toolbar and app bar, shows toasts, and launches the success, OTP and sharing
 * screens. OTP results come back through onActivityResult to the overridable onOtpOk.
 */
package com.app.pleasecard.ui.fragments.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.pleasecard.PREFS;
import com.app.pleasecard.R;
import com.app.pleasecard.api.model.Card;
import com.app.pleasecard.api.model.Category;
import com.app.pleasecard.api.model.City;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.interfaces.AppBarExtension;
import com.app.pleasecard.interfaces.OnKeyDown;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.OtpFragment;
import com.app.pleasecard.ui.fragments.SuccessfulFragment;
import com.app.pleasecard.ui.fragments.social.OkFragment;
import com.app.pleasecard.ui.fragments.social.SocialFragment;
import com.app.pleasecard.ui.views.ColorProgressBar;
import com.app.pleasecard.utils.Res;
import com.app.pleasecard.utils.Utils;
import com.app.pleasecard.utils.log.L;

import java.util.List;
import java.util.Set;

public class Base_Fragment extends Fragment implements PREFS.PREFS_Observer, OnKeyDown {

    public static final int LOGIN_REQUEST_CODE = 1000;
    public static final int REQUEST_OTP = 1001;

    /**
     * Static, so one flag is shared by every fragment instance in the process rather than held per
     * fragment.
     */
    protected static boolean sIsLoggingOut;

    /**
     * The wanted loader state; it survives onDestroyView, which only drops the dialog, so onResume
     * can show the dialog again.
     */
    private boolean mIsLoaderVisible;
    /**
     * The dialog currently on screen, or null when none is shown; only onLoaderVisibleChanged
     * creates or clears it.
     */
    private ProgressDialog mLoaderDialog;

    /**
     * Defaults to false and is changed only through setStartScreen.
     */
    private boolean mStartScreen = false;

    protected void setTitle(String title) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    /**
     * Builds the log tag from the host activity's and this class's simple names, for example
     * "HostActivity -> ListFragment"; while detached the activity part is empty, giving " ->
     * ListFragment".
     */
    protected String TAG() {
        String activityTAG = "";
        if (getActivity() != null) {
            activityTAG = getActivity().getClass().getSimpleName();
        }
        return activityTAG + " -> " + getClass().getSimpleName();
    }

    /**
     * Appends the given object's simple class name to the fragment tag, or falls back to the plain
     * tag when the object is null.
     */
    protected String TAG(Object object) {
        return object == null ? TAG() : TAG() + " -> " + object.getClass().getSimpleName();
    }

    protected void logState(String state) {
        L.logState(TAG(), state);
    }

    protected void logState(Object object, String state) {
        L.logState(TAG(object), state);
    }

    protected void logClick(String clicked) {
        L.logClick(TAG(), clicked);
    }

    protected void logClick(Object object, String clicked) {
        L.logClick(TAG(object), clicked);
    }

    @Override
    public void onAttach(Context context) {
        logState("onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logState("onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logState("onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        logState("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        logState("onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        logState("onResume");
        super.onResume();
        // Registered here and removed in onPause, so preference changes made while the fragment is
        // paused are not delivered to it.
        PREFS.addObserver(this);
        // Re-applies the stored loader state, which recreates the dialog if the flag is still set
        // after the view was torn down.
        onLoaderVisibleChanged(mIsLoaderVisible);
        // Fills the version label when the layout has one; a missing view or label throws, and the
        // exception is ignored, so layouts without the label still load.
        try {
            ((TextView)getView().findViewById(R.id.app_version_textView)).setText(Utils.getVersionName());
        } catch (Exception ignore) {}
    }

    @Override
    public void onPause() {
        logState("onPause");
        PREFS.removeObserver(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        logState("onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        logState("onDestroyView");
        // The dialog belongs to the activity, so it goes with the view; onResume builds it again.
        onLoaderVisibleChanged(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        logState("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        logState("onDetach");
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logState("onActivityResult; requestCode: " + requestCode + "; resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful OTP result reaches onOtpOk, with the phone or email and the code read
        // from the result extras; other request codes and cancelled results stop after the super
        // call.
        if ((requestCode==REQUEST_OTP) && (resultCode==Activity.RESULT_OK)) {
            //обрабатываем успешно прошедший ОТП
            onOtpOk(data.getStringExtra("EXTRA_PHONE_OR_EMAIL"), data.getStringExtra("EXTRA_CODE"));
        }
    }

    /**
     * Shows nothing when the fragment is detached, since the toast needs the activity as its
     * context.
     */
    protected void showMessage(String message) {
        final Activity activity = getActivity();
        if (getActivity() != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showIncompleteMessage() {
        showMessage("Сервис находится в разработке");
    }

    protected void showMessage(int messageRes) {
        final Activity activity = getActivity();
        if (getActivity() != null) {
            Toast.makeText(activity, messageRes, Toast.LENGTH_SHORT).show();
        }
    }

    public void onShow() {
        logState("onShow");
    }

    public void onHide() {
        logState("onHide");
    }

    /**
     * Acts only on a real change, so calling showLoader(true) twice creates one dialog and a
     * single showLoader(false) closes it.
     */
    protected void showLoader(boolean isVisible) {
        if (isVisible!=mIsLoaderVisible) {
            mIsLoaderVisible = isVisible;
            onLoaderVisibleChanged(mIsLoaderVisible);
        }
    }

    protected boolean isLoaderVisible() {
        return mIsLoaderVisible;
    }

    /**
     * Shows a dialog only when none exists and an activity is attached; if detached, the flag
     * stays set and onResume builds the dialog later. The user cannot cancel the dialog. Hiding
     * dismisses it, ignores any failure from a window already gone, and clears the field so the
     * next show builds a fresh one.
     */
    synchronized protected void onLoaderVisibleChanged(boolean isVisible) {
        Activity activity = getActivity();
        if (isVisible) {
            if ((mLoaderDialog==null) && (activity!=null)) {
                mLoaderDialog = new ProgressDialog(activity);
                mLoaderDialog.setMessage(Res.getString(R.string.loader_message));
                mLoaderDialog.setIndeterminate(true);
                mLoaderDialog.setCancelable(false);
                mLoaderDialog.setIndeterminateDrawable(new ColorProgressBar(activity).getIndeterminateDrawable());
                mLoaderDialog.show();
            }
        } else {
            if (mLoaderDialog!=null) {
                try {
                    mLoaderDialog.hide();
                    mLoaderDialog.dismiss();
                } catch (Exception ignore) {}
                mLoaderDialog = null;
            }
        }
    }

    /**
     * Returns null when the host activity is missing or is not a CustomizeActivity; the exception
     * is printed rather than thrown.
     */
    protected Toolbar getToolbar() {
        Toolbar toolbar = null;
        try {
            toolbar = ((CustomizeActivity) getActivity()).getToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toolbar;
    }

    /**
     * Returns false when the host does not implement AppBarExtension or the call fails, otherwise
     * whatever the host reports.
     */
    protected boolean addViewToAppBar(View v) {
        boolean result = false;
        try {
            result = ((AppBarExtension) getActivity()).addViewToAppBar(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets the toolbar logo and clears the navigation icon; if there is no toolbar, the resulting
     * exception is printed and nothing changes.
     */
    protected void setIcon(int iconRes) {
        //icon
        try {
            getToolbar().setLogo(iconRes);
            getToolbar().setNavigationIcon(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false so the key event is not consumed; subclasses override it to handle keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Needs a toolbar with a title set, since neither value is checked for null here.
     */
    protected String getTitle() {
        return getToolbar().getTitle().toString();
    }

    protected void showSuccessScreen(int titleRes, int messageRes) {
        showSuccessScreen(Res.getString(titleRes), Res.getString(messageRes));
    }

    protected void showSuccessScreen(String title, String message) {
        if (getActivity()!=null) {
            startActivity(SuccessfulFragment.getIntent(getContext(), title, message));
        }
    }

    /**
     * Opens the OTP screen for an email check; its result comes back under REQUEST_OTP and ends in
     * onOtpOk.
     */
    protected void checkEmailOtp(String title, String email) {
        startActivityForResult(OtpFragment.getEmailIntent(getContext(), title, email), REQUEST_OTP);
    }

    /**
     * Works like checkEmailOtp, but for a phone number.
     */
    protected void checkPhoneOtp(String title, String phone) {
        startActivityForResult(OtpFragment.getPhoneIntent(getContext(), title, phone), REQUEST_OTP);
    }

    /**
     * Empty hook called after a confirmed OTP check; subclasses override it to continue their
     * flow.
     */
    protected void onOtpOk(String phoneOrEmail, String code) {

    }

    public void onReloadNeeded() {

    }

    /**
     * Defaults to true for every subclass that does not override it.
     */
    public boolean isLoginNeeded() {
        return true;
    }

    public boolean isStartScreen() {
        return mStartScreen;
    }

    public void setStartScreen(boolean start) {
        mStartScreen = start;
    }

    /**
     * Every PREFS observer callback here is an empty default, so a subclass overrides only the
     * ones it reacts to.
     */
    @Override
    public void onCityChanged(int city) {

    }

    @Override
    public void onSelectedCategoriesChanged(Set<Integer> selectedCategories) {

    }

    @Override
    public void onProfileChanged(Client client) {

    }

    @Override
    public void onCardNumberChanged(long number) {

    }

    @Override
    public void onCampaignFavChanged(int id, boolean isFav) {

    }

    @Override
    public void onPartnerFavChanged(int id, boolean isFav) {

    }

    @Override
    public void onCardsChanged(List<Card> cards) {

    }

    @Override
    public void onCategoriesChanged(List<Category> categories) {

    }

    @Override
    public void onCitiesChanged(List<City> cities) {

    }

    /**
     * Starts the OK sharing screen with a fixed title and the given link.
     */
    protected void shareOk(String link) {
        startActivity(OkFragment.getShareIntent(getContext(), "Пожалуйста", link));
    }

    /**
     * Starts the generic social sharing screen for the given network id, with the same fixed
     * title.
     */
    protected void share(int networkId, String link) {
        startActivity(SocialFragment.getShareIntent(getContext(), networkId, "Пожалуйста", link));
    }

}
