package com.app.pleasecard.ui.activities.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.pleasecard.R;
import com.app.pleasecard.interfaces.AppBarExtension;
import com.app.pleasecard.interfaces.OnKeyDown;
import com.app.pleasecard.ui.fragments.ChangePasswordFragment;
import com.app.pleasecard.ui.fragments.ChangePasswordPhoneFragment;
import com.app.pleasecard.ui.fragments.ChequeDetailsFragment;
import com.app.pleasecard.ui.fragments.LoginFragment;
import com.app.pleasecard.ui.fragments.NewEmailFragment;
import com.app.pleasecard.ui.fragments.NewPhoneFragment;
import com.app.pleasecard.ui.fragments.OtpFragment;
import com.app.pleasecard.ui.fragments.PromoCardDetailsFragment;
import com.app.pleasecard.ui.fragments.RegistrationFragment;
import com.app.pleasecard.ui.fragments.StoresFragment;
import com.app.pleasecard.ui.fragments.SuccessfulFragment;
import com.app.pleasecard.ui.fragments.settings.NotificationsFragment;
import com.app.pleasecard.ui.fragments.settings.PreferenceCategoriesFragment;
import com.app.pleasecard.ui.fragments.settings.SocialAttachAccountFragment;
import com.app.pleasecard.ui.fragments.social.OkFragment;
import com.app.pleasecard.ui.fragments.social.SocialFragment;

/**
 * Hosts one screen, picked by number, under a toolbar. The intent's extras become the fragment's
 * arguments; EXTRA_TITLE titles the toolbar and EXTRA_HIDE_TOOLBAR hides the app bar.
 */
public class CustomizeActivity extends AppCompatActivity implements AppBarExtension {

    private static final String EXTRA_SCREEN = "EXTRA_SCREEN";

    private Toolbar mToolbar;
    private ViewGroup mAppBarLayout;

    public static Intent getIntent(Context context, int screen, Bundle extras) {
        Intent intent = new Intent(context, CustomizeActivity.class);
        intent.putExtras(extras);
        intent.putExtra(EXTRA_SCREEN, screen);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mAppBarLayout = (ViewGroup) findViewById(R.id.appBarLayout);
        setSupportActionBar(mToolbar);
        setTitle(getIntent().getStringExtra("EXTRA_TITLE"));
        if (getIntent().getBooleanExtra("EXTRA_HIDE_TOOLBAR", false)) {
            mAppBarLayout.setVisibility(View.GONE);
        }
        // A recreated activity gets its fragment back from the saved state.
        Fragment fragment = savedInstanceState == null
                ? createFragment(getIntent().getIntExtra(EXTRA_SCREEN, 0)) : null;
        if (fragment != null) {
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commit();
        }
    }

    /**
     * The content view; it holds the ids toolbar, appBarLayout and fragmentContainer.
     */
    protected int getLayoutRes() {
        return R.layout.activity_customize;
    }

    /**
     * Screen numbers as the fragments' getIntent methods use them. Others give null: no fragment.
     */
    private static Fragment createFragment(int screen) {
        switch (screen) {
            case 2: return new StoresFragment();
            case 3: return new ChequeDetailsFragment();
            case 4: return new PreferenceCategoriesFragment();
            case 5: return new NotificationsFragment();
            case 6: return new SocialAttachAccountFragment();
            case 7: return new PromoCardDetailsFragment();
            case 8: return new NewPhoneFragment();
            case 9: return new NewEmailFragment();
            case 10: return new LoginFragment();
            case 11: return new RegistrationFragment();
            case 12: return new OtpFragment();
            case 13: return new SuccessfulFragment();
            case 14: return new ChangePasswordPhoneFragment();
            case 15: return new ChangePasswordFragment();
            case 16: return new SocialFragment();
            case 17: return new OkFragment();
            default: return null;
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * The fragment shown in the container.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Moves the view (a screen's tabs) into the app bar, under the toolbar.
     */
    @Override
    public boolean addViewToAppBar(View v) {
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        mAppBarLayout.addView(v);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof OnKeyDown && ((OnKeyDown) fragment).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Results of requests a fragment started are routed to it by super. Those the activity itself
     * started (the social SDKs start theirs this way) go to the current fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same routing as onActivityResult, for requests made through the activity (the maps ask so).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getCurrentFragment();
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
