/*
 * Drives the profile screen inside the main activity and checks both what it shows and what the
 * stub server stores for the client under PHONE. editProfile checks that the save button follows
 * whether any field differs from the loaded value, then saves and compares each stored field. The
 * phone and e-mail tests go from the profile row to an edit screen, then to a code screen, and
 * hand each result back up that chain with giveBack before checking the profile again. The
 * password test checks the form's field errors before a save, which needs no code.
 */
package com.app.pleasecard;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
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

    /**
     * setText fires any TextWatcher on the field just as typing would, so the screen reacts as it
     * does to real input.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * This reads only the view's own visibility, not that of its parents; an id missing from root
     * gives a NullPointerException.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks a row of the profile and starts the screen it asked for, as the system would. */
    private Activity follow(View profile, int id) {
        // The row's click starts its screen from the main activity, not from the fragment, so main
        // is the activity whose result request is followed.
        profile.findViewById(id).performClick();
        return openForResult(main);
    }

    /** Types the code into the OTP screen and approves it. */
    private static void approve(Activity otp, String code) {
        // The field is searched under the activity's content root, because approve is given an
        // activity and type needs a view.
        type(otp.findViewById(android.R.id.content), R.id.otp_editText, code);
        otp.findViewById(R.id.approve_button).performClick();
    }

    @Test
    public void editProfile() {
        View profile = open("Профиль").getView();
        // The editor starts with the stored first name "Иван", the value that later edits are
        // compared with.
        assertEquals("Иван", ((EditText) profile.findViewById(R.id.name_editText)).getText().toString());
        assertFalse(shown(profile, R.id.save_button));
        type(profile, R.id.name_editText, "Пётр");
        // The save button shows as soon as a field differs from the loaded value.
        assertTrue(shown(profile, R.id.save_button));
        type(profile, R.id.name_editText, "Иван");
        // Typing the loaded value back hides the button again, so it follows the comparison and
        // not just whether an edit happened.
        assertFalse(shown(profile, R.id.save_button));

        type(profile, R.id.name_editText, "Пётр");
        type(profile, R.id.surname_editText, "Кузнецов");
        type(profile, R.id.middle_name_editText, "Ильич");
        type(profile, R.id.about_editText, "Люблю чай");
        ((Spinner) profile.findViewById(R.id.gender_spinner)).setSelection(0);
        ((Spinner) profile.findViewById(R.id.children_spinner)).setSelection(1);
        // Fragment transactions commit asynchronously, so the dialog is looked up by its tag only
        // after an await.
        profile.findViewById(R.id.birthday_view).performClick();
        await(() -> true);
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Birthday");
        ((DatePicker) picker.getView().findViewById(R.id.date_picker)).updateDate(2001, 2, 15);
        picker.getView().findViewById(R.id.done_button).performClick();
        // DatePicker months count from 0, so month 2 is March: it shows here as "15.03.2001" and
        // reaches the server as "2001-03-15T00:00:00".
        assertEquals("15.03.2001", ((TextView) profile.findViewById(R.id.birthday_textView)).getText().toString());
        assertTrue(shown(profile, R.id.save_button));

        profile.findViewById(R.id.save_button).performClick();
        // The record is fetched once and its fields are then polled, so the test relies on the
        // server updating that same object when the save arrives.
        StubServer.Client server = StubServer.client(PHONE);
        await(() -> "Пётр".equals(server.firstname));
        assertEquals("Кузнецов", server.lastname);
        assertEquals("Ильич", server.middlename);
        assertEquals("Люблю чай", server.description);
        // The spinner positions become server values: gender position 0 is stored as -1, and
        // children position 1 as true.
        assertEquals(-1, server.gender);
        assertTrue(server.haschildren);
        assertEquals("2001-03-15T00:00:00", server.birthdate);
        // The button hides only after the server has answered the save, so this is awaited rather
        // than asserted at once.
        await(() -> !shown(profile, R.id.save_button));
        assertEquals("Профиль сохранён", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePhone() {
        View profile = open("Профиль").getView();
        Activity screen = follow(profile, R.id.phone_edit_imageView);
        View form = screen.findViewById(android.R.id.content);
        // OK with an empty number is rejected on the screen itself, with a toast.
        form.findViewById(R.id.ok_button).performClick();
        assertEquals("Проверьте номер телефона", ShadowToast.getTextOfLatestToast());

        type(form, R.id.phone_editText, "9990001122");
        form.findViewById(R.id.ok_button).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Activity otp = openForResult(screen);
        // The wrong code is whichever of "0000" and "1111" differs from the code the server
        // generated, so this first attempt fails whatever that code was.
        approve(otp, "0000".equals(StubServer.lastCode("9990001122")) ? "1111" : "0000");
        await(() -> "Неверный код подтверждения".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the code screen stays open for another try.
        assertFalse(otp.isFinishing());

        approve(otp, StubServer.lastCode("9990001122"));
        await(otp::isFinishing);
        // The order matters: the code screen finishes, its result goes to the edit screen, that
        // screen then finishes, and only its result refreshes the profile.
        giveBack(otp);
        await(screen::isFinishing);
        // Changing the phone moves the record: nothing is left under the old number, and client id
        // 1 is now found under the new one.
        assertNull(StubServer.client(PHONE));
        assertEquals(1, StubServer.client("9990001122").id);
        giveBack(screen);
        assertEquals("9990001122", ((EditText) profile.findViewById(R.id.phone_editText)).getText().toString());
    }

    @Test
    public void changeEmail() {
        View profile = open("Профиль").getView();
        Activity screen = follow(profile, R.id.email_edit_imageView);
        View form = screen.findViewById(android.R.id.content);
        // Save stays hidden until an address has been typed.
        assertFalse(shown(form, R.id.save_button));
        type(form, R.id.email_editText, "petr@example.com");
        form.findViewById(R.id.save_button).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Activity otp = openForResult(screen);
        approve(otp, StubServer.lastCode("petr@example.com"));
        await(otp::isFinishing);
        giveBack(otp);
        await(screen::isFinishing);
        assertEquals("petr@example.com", StubServer.client(PHONE).email);
        giveBack(screen);
        assertEquals("petr@example.com", ((EditText) profile.findViewById(R.id.email_editText)).getText().toString());
    }

    @Test
    public void changePassword() {
        View profile = open("Профиль").getView();
        Activity screen = follow(profile, R.id.password_edit_imageView);
        View form = screen.findViewById(android.R.id.content);
        TextInputLayout password = form.findViewById(R.id.password_view);
        TextInputLayout repeat = form.findViewById(R.id.repeat_password_view);
        // "new12" has five characters, one short of the minimum of six, so the first field shows
        // the length error.
        type(form, R.id.password_editText, "new12");
        type(form, R.id.repeat_password_editText, "new12");
        assertEquals("Не менее 6 символов", password.getError().toString());
        assertFalse(shown(form, R.id.save_button));
        type(form, R.id.password_editText, "new123");
        assertNull(password.getError());
        // Once the length is fine, the repeat field still holds "new12", so the mismatch error
        // moves to that field.
        assertEquals("Пароли не совпадают", repeat.getError().toString());
        assertFalse(shown(form, R.id.save_button));

        type(form, R.id.repeat_password_editText, "new123");
        assertNull(repeat.getError());
        form.findViewById(R.id.save_button).performClick();
        // A password change needs no confirmation code; the screen finishes directly after saving.
        await(screen::isFinishing);
        assertEquals("new123", StubServer.client(PHONE).password);
        assertEquals("Пароль изменён", ShadowToast.getTextOfLatestToast());
    }
}
