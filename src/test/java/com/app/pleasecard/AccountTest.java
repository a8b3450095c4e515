/*
 * Drives each account flow under Robolectric much as a user would. Each test starts a screen,
 * types and taps through it with the helpers at the end, and follows the activities it starts
 * through AppCase's next, openForResult and giveBack. It then checks both what the screens show
 * and the client records that StubServer keeps. PREFS and the stub server are the state that the
 * steps share. A child opened with openForResult must already be finishing before giveBack hands
 * its result back to the screen that started it.
 */
package com.app.pleasecard;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pleasecard.ui.activities.MainActivity;
import com.app.pleasecard.ui.activities.base.CustomizeActivity;
import com.app.pleasecard.ui.fragments.LoginFragment;
import com.app.pleasecard.ui.fragments.OtpFragment;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Account jobs, each from the login screen (or the screen's own intent) through the screens
 * it opens, checked on what they show and what the server holds.
 */
public class AccountTest extends AppCase {

    @Test
    public void logInByPhoneAndByCard() {
        CustomizeActivity login = loginScreen();
        // The phone mask refuses a leading 5, so the field stays empty. A leading 8 is shown as +7
        // instead of as a digit, which leaves the nine digits 999123456 and one open slot, the
        // '*'. The login button therefore stays hidden until the last digit is typed.
        type(login, R.id.login_editText, "5");
        assertEquals("", text(login, R.id.login_editText));
        type(login, R.id.login_editText, "8999123456");
        text(login, R.id.password_editText, PASSWORD);
        assertEquals("+7 (999) 123-45-6*", text(login, R.id.login_editText));
        assertEquals(View.GONE, login.findViewById(R.id.login_button).getVisibility());
        // The tenth digit completes +7 (999) 123-45-67. A wrong password then brings the error
        // toast, and the login screen stays open.
        type(login, R.id.login_editText, "7");
        text(login, R.id.password_editText, "wrong1");
        click(login, R.id.login_button);
        await(() -> "Неверный логин или пароль".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        text(login, R.id.password_editText, PASSWORD);
        click(login, R.id.login_button);
        assertMainShown(login);
        // The phone is saved as the bare ten digits of PHONE, without the mask.
        assertEquals(PHONE, PREFS.getPhone());

        // Logged out, with no saved login, as on a first start.
        PREFS.unRegister();
        PREFS.setPhone(null);
        login = loginScreen();
        // The 13-digit CARD goes through the same login field as the phone. After a successful
        // login, PREFS holds it as the card.
        type(login, R.id.login_editText, CARD);
        text(login, R.id.password_editText, PASSWORD);
        click(login, R.id.login_button);
        assertMainShown(login);
        assertEquals(CARD, PREFS.getCard());
    }

    @Test
    public void socialLogInThroughVkFacebookAndOk() {
        StubServer.Client me = StubServer.client(PHONE);
        // Gives the seeded client one id per network, so each social sign-in below resolves to
        // PHONE's account.
        me.social.put("idVK", "mob" + "asne-token-5");
        me.social.put("idFB", "mob" + "asne-token-4");
        me.social.put("idOK", "mob" + "ok-token-6");
        for (int network : new int[] {R.id.vk_imageView, R.id.fb_imageView, R.id.ok_imageView}) {
            // Each pass logs out first, so every network goes through a fresh login screen.
            PREFS.unRegister();
            CustomizeActivity login = loginScreen();
            click(login, network);
            Activity social = openForResult(login);
            // The social screen fills in its name only when the sign-in answer arrives. Its button
            // is tapped after that.
            await(() -> social.findViewById(R.id.name) != null && !text(social, R.id.name).isEmpty());
            click(social, R.id.login_button);
            await(social::isFinishing);
            // Hands the social screen's result back to the login screen, which has to finish and
            // start MainActivity.
            giveBack(social);
            assertMainShown(login);
            assertEquals(PHONE, PREFS.getClient().getPhone());
        }
    }

    @Test
    public void registerThenLogIn() {
        CustomizeActivity login = loginScreen();
        click(login, R.id.registration_button);
        CustomizeActivity form = (CustomizeActivity) openForResult(login);
        text(form, R.id.name_editText, "Анна");
        text(form, R.id.surname_editText, "Петрова");
        text(form, R.id.middle_name_editText, "Сергеевна");
        // Unlike text, type feeds the digits through the phone mask one at a time.
        type(form, R.id.phone_editText, "9995550000");
        ((Spinner) form.findViewById(R.id.gender_spinner)).setSelection(2);
        ((Spinner) form.findViewById(R.id.children_spinner)).setSelection(1);
        click(form, R.id.birthday_view);
        // The birthday view opens a dialog fragment tagged Birthday. DatePicker months are
        // zero-based, so month 4 is May, and the date shows as 17.05.1990.
        View picker = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("Birthday")).getView();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(1990, 4, 17);
        assertTrue(picker.findViewById(R.id.done_button).performClick());
        assertEquals("17.05.1990", text(form, R.id.birthday_textView));
        ((CheckBox) form.findViewById(R.id.rules_checkbox)).setChecked(true);
        // Next stays hidden while the password is under six characters, while the repeat differs,
        // or while the rules box is unchecked. The steps below check each of these in turn.
        text(form, R.id.password_editText, "12345");
        text(form, R.id.repeat_password_editText, "12345");
        assertEquals("Не менее 6 символов", error(form, R.id.password_view));
        assertEquals(View.GONE, form.findViewById(R.id.next_button).getVisibility());
        text(form, R.id.password_editText, "secret2");
        assertEquals("Пароли не совпадают", error(form, R.id.repeat_password_view));
        assertEquals(View.GONE, form.findViewById(R.id.next_button).getVisibility());
        text(form, R.id.repeat_password_editText, "secret2");
        ((CheckBox) form.findViewById(R.id.rules_checkbox)).setChecked(false);
        assertEquals(View.GONE, form.findViewById(R.id.next_button).getVisibility());
        ((CheckBox) form.findViewById(R.id.rules_checkbox)).setChecked(true);

        click(form, R.id.next_button);
        // Next sends the form. Once the server answers, the form starts the OTP screen for result,
        // and this await waits for that start.
        await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Activity otp = openForResult(form);
        // The stub server records the last code it sent to each number, so the right code can be
        // typed here.
        text(otp, R.id.otp_editText, StubServer.lastCode("9995550000"));
        click(otp, R.id.approve_button);
        await(otp::isFinishing);
        giveBack(otp);
        await(form::isFinishing);
        // After the OTP result, the form finishes and starts a screen whose text includes the
        // success message.
        assertTrue(texts(next(form).getWindow().getDecorView()).contains("Регистрация прошла успешно"));
        StubServer.Client created = StubServer.client("9995550000");
        assertEquals("Анна", created.firstname);
        assertEquals("Петрова", created.lastname);
        assertEquals("Сергеевна", created.middlename);
        // Gender spinner position 2 reaches the server as gender 1, and children position 1 as
        // true. The picked date is sent as 1990-05-17T00:00:00.
        assertEquals(1, created.gender);
        assertTrue(created.haschildren);
        assertEquals("1990-05-17T00:00:00", created.birthdate);
        assertEquals("secret2", created.password);

        // The form's result carries the new phone and password back, and the login screen fills in
        // both fields.
        giveBack(form);
        assertEquals("+7 (999) 555-00-00", text(login, R.id.login_editText));
        assertEquals("secret2", text(login, R.id.password_editText));
        click(login, R.id.login_button);
        assertMainShown(login);
    }

    /**
     * The countdown reads System.currentTimeMillis, which follows Robolectric's clock only in
     * classes Robolectric instruments.
     */
    @Test
    @Config(instrumentedPackages = "com.app.pleasecard.ui.fragments.OtpFragment")
    public void otpWrongCodeThenResendAfterCountdown() {
        // The OTP screen is started on its own, through its phone intent. The resend button stays
        // hidden while the countdown runs.
        CustomizeActivity otp = start(CustomizeActivity.class,
                OtpFragment.getPhoneIntent(RuntimeEnvironment.getApplication(), "Код", PHONE));
        text(otp, R.id.otp_editText, "0000");
        click(otp, R.id.approve_button);
        await(() -> "Неверный код подтверждения".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(otp.isFinishing());
        assertEquals(View.GONE, otp.findViewById(R.id.otp_repeat_button).getVisibility());

        // Moving the main looper's clock 61 seconds ahead runs the countdown out. Its label then
        // hides and the resend button appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, otp.findViewById(R.id.otp_repeat_label).getVisibility());
        click(otp, R.id.otp_repeat_button);
        // Resend asks the server for a new code, which StubServer records. The button hides again
        // after the confirmation toast.
        await(() -> StubServer.lastCode(PHONE) != null);
        await(() -> "Код отправлен повторно".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, otp.findViewById(R.id.otp_repeat_button).getVisibility());

        String code = StubServer.lastCode(PHONE);
        text(otp, R.id.otp_editText, code);
        click(otp, R.id.approve_button);
        await(otp::isFinishing);
        // With the right code, the screen finishes with RESULT_OK and returns the code under
        // EXTRA_CODE.
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        assertEquals(code, shadowOf(otp).getResultIntent().getStringExtra(OtpFragment.EXTRA_CODE));
    }

    @Test
    public void restorePasswordBySms() {
        CustomizeActivity login = loginScreen();
        click(login, R.id.remind_password_button);
        Activity phone = openForResult(login);
        // Next with an empty phone field only shows the toast asking to check the number.
        click(phone, R.id.next_button);
        assertEquals("Проверьте номер телефона", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.phone_editText, PHONE);
        click(phone, R.id.next_button);
        await(() -> shadowOf(phone).peekNextStartedActivityForResult() != null);
        Activity otp = openForResult(phone);
        text(otp, R.id.otp_editText, StubServer.lastCode(PHONE));
        click(otp, R.id.approve_button);
        await(otp::isFinishing);
        giveBack(otp);

        // Once the OTP result is back, the phone screen opens the new-password screen, also for
        // result.
        Activity password = openForResult(phone);
        text(password, R.id.password_editText, "newpass1");
        text(password, R.id.repeat_password_editText, "newpass1");
        click(password, R.id.save_button);
        await(password::isFinishing);
        // Saving reaches the server before the password screen finishes.
        assertEquals("newpass1", StubServer.client(PHONE).password);
        giveBack(password);
        // The password result finishes the phone screen too. The phone screen's own result then
        // fills the login field with the masked phone.
        assertTrue(phone.isFinishing());
        giveBack(phone);
        assertEquals("+7 (999) 123-45-67", text(login, R.id.login_editText));
        click(login, R.id.login_button);
        assertMainShown(login);
    }

    @Test
    public void logOutEndsTheSession() {
        open("Акции");
        // The session is read before logging out, because PREFS forgets it. The server must have
        // ended that session as well.
        String session = PREFS.getSession();
        show("Выйти");
        await(main::isFinishing);
        assertFalse(StubServer.hasSession(session));
        assertNull(PREFS.getSession());
        // Logout finishes MainActivity and starts CustomizeActivity showing LoginFragment.
        assertTrue(((CustomizeActivity) next(main)).getCurrentFragment() instanceof LoginFragment);
    }

    @Test
    public void pushTokenReachesServerAfterLogIn() {
        logIn();
        // After login, the app sends this device's push token to the server. The await polls until
        // StubServer lists it.
        String token = FirebaseInstanceId.getInstance().getToken();
        await(() -> StubServer.pushTokens().contains(token));
    }

    /** The login screen as the app starts it. */
    private static CustomizeActivity loginScreen() {
        return start(CustomizeActivity.class, LoginFragment.getIntent(RuntimeEnvironment.getApplication()));
    }

    /**
     * Success is judged by the login screen finishing and starting a MainActivity that shows the
     * promotions title.
     */
    private static void assertMainShown(CustomizeActivity login) {
        await(login::isFinishing);
        MainActivity main = (MainActivity) next(login);
        assertFalse(main.isFinishing());
        assertEquals("Акции", main.getSupportActionBar().getTitle().toString());
    }

    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Visibility is asserted so that a hidden button fails the test. performClick returns true
        // only if a listener ran, and the single await pass then runs whatever the tap posted to
        // the main looper.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.performClick());
        await(() -> true);
    }

    /** Types the characters one by one where the cursor is, as a keyboard does. */
    private static void type(Activity activity, int id, String chars) {
        EditText edit = (EditText) activity.findViewById(id);
        for (char c : chars.toCharArray()) {
            // The looper runs between characters, so any reformatting the field does settles
            // before the next insert. Math.max clamps a missing selection, which is -1, to the
            // start of the field.
            await(() -> true);
            edit.getText().insert(Math.max(0, edit.getSelectionStart()), String.valueOf(c));
        }
        await(() -> true);
    }

    /**
     * Puts the whole value in at once, without the per-character steps that type takes.
     */
    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextInputLayout) activity.findViewById(id)).getError();
        // Returns null when the layout shows no error.
        return error == null ? null : error.toString();
    }
}
