package com.app.pleasecard;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pleasecard.ui.activities.MainActivity;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17 and 18: the profile editor, and changing phone, e-mail and password from it.
 */
public class ProfileTest extends AppCase {

    private MainActivity mMain;
    private View mProfile;
    /** The request code of the screen follow() started. */
    private int mRequest;

    /** Logs in, opens the main screen, waits for its profile refresh and shows the profile. */
    private void openProfile() {
        logIn();
        Object cached = PREFS.getClient();
        mMain = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        await(() -> PREFS.getClient() != cached);
        ListView nav = mMain.findViewById(R.id.navigation_listView);
        for (int i = 0; i < nav.getCount(); i++) {
            if ("Профиль".equals(nav.getItemAtPosition(i))) nav.performItemClick(null, i, i);
        }
        mProfile = mMain.getCurrentFragment().getView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks a row of the profile and starts the screen it asked for, as the system would. */
    private Activity follow(int id) {
        mProfile.findViewById(id).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mMain).getNextStartedActivityForResult();
        mRequest = request.requestCode;
        return start(CustomizeActivity.class, request.intent);
    }

    /**
     * Hands the finished screen's result back to the one that started it, under the request code
     * it was started with (receiveResult would mix up requests to the same activity class).
     */
    private static void deliver(Activity from, int request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).callOnActivityResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Types the code into the OTP screen the given one started and approves it. */
    private static Activity otp(Activity from, String code) {
        Activity otp = start(CustomizeActivity.class, shadowOf(from).peekNextStartedActivityForResult().intent);
        type(otp.findViewById(android.R.id.content), R.id.otp_editText, code);
        otp.findViewById(R.id.approve_button).performClick();
        return otp;
    }

    @Test
    public void editProfile() {
        openProfile();
        assertEquals("Иван", ((EditText) mProfile.findViewById(R.id.name_editText)).getText().toString());
        assertFalse(shown(mProfile, R.id.save_button));
        type(mProfile, R.id.name_editText, "Пётр");
        assertTrue(shown(mProfile, R.id.save_button));
        type(mProfile, R.id.name_editText, "Иван");
        assertFalse(shown(mProfile, R.id.save_button));

        type(mProfile, R.id.name_editText, "Пётр");
        type(mProfile, R.id.surname_editText, "Кузнецов");
        type(mProfile, R.id.middle_name_editText, "Ильич");
        type(mProfile, R.id.about_editText, "Люблю чай");
        ((Spinner) mProfile.findViewById(R.id.gender_spinner)).setSelection(0);
        ((Spinner) mProfile.findViewById(R.id.children_spinner)).setSelection(1);
        mProfile.findViewById(R.id.birthday_view).performClick();
        await(() -> true);
        DialogFragment picker = (DialogFragment) mMain.getSupportFragmentManager().findFragmentByTag("Birthday");
        ((DatePicker) picker.getView().findViewById(R.id.date_picker)).updateDate(2001, 2, 15);
        picker.getView().findViewById(R.id.done_button).performClick();
        assertEquals("15.03.2001", ((TextView) mProfile.findViewById(R.id.birthday_textView)).getText().toString());
        assertTrue(shown(mProfile, R.id.save_button));

        mProfile.findViewById(R.id.save_button).performClick();
        StubServer.Client server = StubServer.client(PHONE);
        await(() -> "Пётр".equals(server.firstname));
        assertEquals("Кузнецов", server.lastname);
        assertEquals("Ильич", server.middlename);
        assertEquals("Люблю чай", server.description);
        assertEquals(-1, server.gender);
        assertTrue(server.haschildren);
        assertEquals("2001-03-15T00:00:00", server.birthdate);
        await(() -> !shown(mProfile, R.id.save_button));
        assertEquals("Профиль сохранён", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePhone() {
        openProfile();
        Activity screen = follow(R.id.phone_edit_imageView);
        View form = screen.findViewById(android.R.id.content);
        form.findViewById(R.id.ok_button).performClick();
        assertEquals("Проверьте номер телефона", ShadowToast.getTextOfLatestToast());

        type(form, R.id.phone_editText, "9990001122");
        form.findViewById(R.id.ok_button).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Activity wrong = otp(screen, "0000".equals(StubServer.lastCode("9990001122")) ? "1111" : "0000");
        await(() -> "Неверный код подтверждения".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        Activity otp = otp(screen, StubServer.lastCode("9990001122"));
        await(otp::isFinishing);
        deliver(screen, shadowOf(screen).getNextStartedActivityForResult().requestCode, otp);
        await(screen::isFinishing);
        assertNull(StubServer.client(PHONE));
        assertEquals(1, StubServer.client("9990001122").id);
        deliver(mMain, mRequest, screen);
        assertEquals("9990001122", ((EditText) mProfile.findViewById(R.id.phone_editText)).getText().toString());
    }

    @Test
    public void changeEmail() {
        openProfile();
        Activity screen = follow(R.id.email_edit_imageView);
        View form = screen.findViewById(android.R.id.content);
        assertFalse(shown(form, R.id.save_button));
        type(form, R.id.email_editText, "petr@example.com");
        form.findViewById(R.id.save_button).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Activity otp = otp(screen, StubServer.lastCode("petr@example.com"));
        await(otp::isFinishing);
        deliver(screen, shadowOf(screen).getNextStartedActivityForResult().requestCode, otp);
        await(screen::isFinishing);
        assertEquals("petr@example.com", StubServer.client(PHONE).email);
        deliver(mMain, mRequest, screen);
        assertEquals("petr@example.com", ((EditText) mProfile.findViewById(R.id.email_editText)).getText().toString());
    }

    @Test
    public void changePassword() {
        openProfile();
        Activity screen = follow(R.id.password_edit_imageView);
        View form = screen.findViewById(android.R.id.content);
        TextInputLayout password = form.findViewById(R.id.password_view);
        TextInputLayout repeat = form.findViewById(R.id.repeat_password_view);
        type(form, R.id.password_editText, "new12");
        type(form, R.id.repeat_password_editText, "new12");
        assertEquals("Не менее 6 символов", password.getError().toString());
        assertFalse(shown(form, R.id.save_button));
        type(form, R.id.password_editText, "new123");
        assertNull(password.getError());
        assertEquals("Пароли не совпадают", repeat.getError().toString());
        assertFalse(shown(form, R.id.save_button));

        type(form, R.id.repeat_password_editText, "new123");
        assertNull(repeat.getError());
        form.findViewById(R.id.save_button).performClick();
        await(screen::isFinishing);
        assertEquals("new123", StubServer.client(PHONE).password);
        assertEquals("Пароль изменён", ShadowToast.getTextOfLatestToast());
    }
}
