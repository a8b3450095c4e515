/*
 * Opens rows of Settings, and the Help and Feedback sections, from the main activity and checks
 * each screen against the stub server. setting clicks a Settings row and returns the content view
 * of the activity it starts; the local settle forces the RecyclerView to measure and lay out on
 * each poll, since rows are only bound in layout. Server state is read from
 * StubServer.client(PHONE) or StubServer.feedback(), and StubServer.failNext makes one named call
 * fail so the screen's rollback can be checked.
 */
package com.app.pleasecard;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.pleasecard.api.api.Loader;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 19 to 23: preference categories, notifications, linking social accounts, help and feedback.
 */
public class SettingsHelpTest extends AppCase {

    /** Clicks the row of Settings and starts the screen it opens. */
    private View setting(int id) {
        open("Настройки").getView().findViewById(id).performClick();
        // The row starts a new activity from main; its content view is returned, and callers that
        // need the Activity get it through getContext.
        return next(main).findViewById(android.R.id.content);
    }

    /** As settle, laying the list out each step, until it has these rows and the condition holds. */
    private static void settle(RecyclerView list, int rows, Callable<Boolean> condition) {
        settle(() -> {
            // A measure spec of 0 is UNSPECIFIED; the 1000 by 5000 layout box is tall enough for
            // every row these lists have, so each one gets a child view.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
            // && evaluates the condition only once all rows exist, so it may index any of them.
            return list.getChildCount() == rows && condition.call();
        });
    }

    private static CheckBox box(RecyclerView list, int row) {
        // A child index is a row index only once every row is laid out in order, which settle
        // ensures first.
        return list.getChildAt(row).findViewById(R.id.checkbox);
    }

    @Test
    public void preferenceCategories() {
        RecyclerView list = setting(R.id.preference_categories_textView).findViewById(R.id.recyclerView);
        settle(list, 3, () -> true);
        assertEquals("Кафе\nОдежда\nКрасота\n", texts(list));
        assertFalse(box(list, 0).isChecked());
        assertTrue(box(list, 2).isChecked());

        box(list, 0).performClick();
        // The box becomes enabled again once the change has gone through, so waiting on that keeps
        // the two requests in order.
        settle(list, 3, () -> box(list, 0).isEnabled());
        box(list, 2).performClick();
        settle(list, 3, () -> box(list, 2).isEnabled());
        assertTrue(box(list, 0).isChecked());
        assertFalse(box(list, 2).isChecked());
        // The server keeps the chosen category ids as a set; after the two toggles it holds only
        // id 1.
        assertEquals(Collections.singleton(1), StubServer.client(PHONE).preferences);
    }

    @Test
    public void notifications() {
        View screen = setting(R.id.notification_textView);
        SwitchCompat sms = screen.findViewById(R.id.sms_switch);
        SwitchCompat email = screen.findViewById(R.id.email_switch);
        SwitchCompat push = screen.findViewById(R.id.push_switch);
        // Starting states are sms on, e-mail off and push on; each click flips one of them.
        assertTrue(sms.isChecked() && !email.isChecked() && push.isChecked());
        sms.performClick();
        email.performClick();
        push.performClick();
        StubServer.Client server = StubServer.client(PHONE);
        // Each switch is re-enabled when its request ends, so waiting for all three means the
        // server has all three changes.
        await(() -> sms.isEnabled() && email.isEnabled() && push.isEnabled());
        assertTrue(!server.allowsms && server.allowemail && !server.allowpush);

        // Only the next AllowEMAIL call fails: the switch goes back to checked, the server still
        // allows e-mail, and the failure message is shown.
        StubServer.failNext("AllowEMAIL");
        email.performClick();
        await(email::isEnabled);
        assertTrue(email.isChecked());
        assertTrue(server.allowemail);
        assertEquals(StubServer.FAIL_MESSAGE, ShadowToast.getTextOfLatestToast());
    }

    /** Links the network through its screen (tap, then the stand-in's screen and its save button). */
    private void link(Activity settings, int icon) {
        settings.findViewById(icon).performClick();
        Activity social = openForResult(settings);
        // The save button and a loaded, non-empty name both have to appear before saving.
        await(() -> social.findViewById(R.id.save_button) != null && social.findViewById(R.id.save_button).isShown()
                && ((TextView) social.findViewById(R.id.name)).length() > 0);
        social.findViewById(R.id.save_button).performClick();
        await(social::isFinishing);
        giveBack(social);
        await(() -> "Аккаунт привязан".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is reset so the next link's await cannot be satisfied by this link's toast.
        ShadowToast.reset();
    }

    @Test
    public void linkSocialAccounts() {
        Activity settings = (Activity) setting(R.id.social_textView).getContext();
        link(settings, R.id.vk_imageView);
        link(settings, R.id.fb_imageView);
        link(settings, R.id.ok_imageView);
        StubServer.Client server = StubServer.client(PHONE);
        assertEquals("mobasne-token-5", server.social.get("idVK"));
        assertEquals("mobasne-token-4", server.social.get("idFB"));
        assertEquals("mobok-token-6", server.social.get("idOK"));

        // A social login by each token now finds the client; the network id ends each stand-in's token.
        for (String token : new String[]{"asne-token-4", "asne-token-5", "ok-token-6"}) {
            // The digit is converted by subtracting '0': "asne-token-4" gives '4' - '0' = 4.
            int network = token.charAt(token.length() - 1) - '0';
            assertEquals(PHONE, logIn(callback -> Loader.clientLogin(network, token, callback)).getPhone());
        }
    }

    @Test
    public void backFromSocialProfileLeavesIt() {
        Activity settings = (Activity) setting(R.id.social_textView).getContext();
        settings.findViewById(R.id.vk_imageView).performClick();
        Activity social = openForResult(settings);
        await(() -> social.findViewById(R.id.name) != null && ((TextView) social.findViewById(R.id.name)).length() > 0);
        // Back is handled by the screen itself; afterwards the name view is gone from its
        // hierarchy.
        social.onBackPressed();
        settle(() -> true);
        assertNull(social.findViewById(R.id.name));
    }

    @Test
    public void help() {
        RecyclerView list = open("Помощь").getView().findViewById(R.id.recyclerView);
        settle(list, 3, () -> true);
        // Three rows: two questions, and a call row whose text includes the number.
        assertEquals("Как получить карту?\nКак потратить баллы?\nПозвонить в службу поддержки\n+7 (800) 000-00-00\n", texts(list));
        list.getChildAt(0).findViewById(R.id.question_textView).performClick();
        // Clicking a question shows its answer inside the same row, so there are still three rows.
        settle(list, 3, () -> true);
        assertTrue(texts(list).startsWith("Как получить карту?\nЗарегистрируйтесь в приложении"));

        list.getChildAt(2).performClick();
        // The call row starts ACTION_DIAL with a tel: address; its scheme-specific part is the
        // number exactly as displayed, spaces and brackets included.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("+7 (800) 000-00-00", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void feedback() {
        View screen = open("Обратная связь").getView();
        View send = screen.findViewById(R.id.send_button);
        // isShown also checks the ancestors; send appears only once both title and message have
        // text.
        assertFalse(send.isShown());
        ((EditText) screen.findViewById(R.id.title_editText)).setText("Карта");
        assertFalse(send.isShown());
        ((EditText) screen.findViewById(R.id.message_editText)).setText("Не приходят баллы");
        assertTrue(send.isShown());
        send.performClick();
        // Each sent message is stored as a JSON object with Subject and Text keys.
        await(() -> StubServer.feedback().size() == 1);
        assertEquals("Карта", StubServer.feedback().get(0).get("Subject").getAsString());
        assertEquals("Не приходят баллы", StubServer.feedback().get(0).get("Text").getAsString());
        // The send button hides again after a successful send.
        await(() -> !send.isShown());
        assertEquals("Сообщение отправлено", ShadowToast.getTextOfLatestToast());
    }
}
