package com.app.pleasecard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.ui.activities.MainActivity;
import com.app.pleasecard.utils.Res;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every job test shares: the stand-in server, fresh for each test, where the app's endpoint
 * points; the app's session state and preferences cleared (they live in static fields that outlive
 * a test); and ways to wait for the server's answers, open the main screen's screens, follow
 * started activities, hand results back and read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    public static final String PHONE = "9991234567";
    public static final String PASSWORD = "secret1";
    public static final String CARD = "2000000000015";

    /** The main screen that launch started. */
    protected MainActivity main;
    /** Who started each activity that openForResult started, and with which request code. */
    private final Map<Activity, Activity> starters = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        StubServer.start(Uri.parse(Res.getString(R.string.api_endpoint)).getPort());
        PREFS.unRegister();
        PREFS.setClient(null);
        // pleaseApplication keeps its SharedPreferences object in a static field.
        pleaseApplication.getPreferences().edit().clear().commit();
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /**
     * Runs the main looper, where Retrofit delivers its callbacks, until the condition holds.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /**
     * As await, the looper's clock also moving on 100 ms a step, so the screens' own short delays
     * (the lists' START_DELAY, animations) run out.
     */
    public static void settle(Callable<Boolean> condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * Logs the seeded account in as the login screen does, startup chain included.
     */
    public static Client logIn() {
        return logIn(callback -> Loader.clientLogin(PHONE, PASSWORD, callback));
    }

    /**
     * Starts a login through Loader and waits for its client.
     */
    public static Client logIn(Consumer<Loader.Callback<Client>> login) {
        final Client[] client = new Client[1];
        login.accept(new Loader.Callback<Client>() {
            @Override
            public void onSuccess(Client result) {
                client[0] = result;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                fail(errorMessage);
            }
        });
        await(() -> client[0] != null);
        return client[0];
    }

    public static <A extends Activity> A start(Class<A> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * Starts the activity that the given one started last, as the system would.
     */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts MainActivity as the launcher does.
     */
    protected MainActivity launch() {
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return main;
    }

    /**
     * Logs in, starts the main screen, waits for its profile refresh and shows the screen with this
     * drawer title.
     */
    protected Fragment open(String title) {
        logIn();
        Object cached = PREFS.getClient();
        launch();
        await(() -> PREFS.getClient() != cached);
        return show(title);
    }

    /**
     * Switches to the screen with this drawer title, unless it is the one shown.
     */
    protected Fragment show(String title) {
        if (!title.equals(main.getTitle().toString())) {
            ListView navigation = main.findViewById(R.id.navigation_listView);
            int position = position(navigation, title);
            navigation.performItemClick(null, position, position);
        }
        return main.getCurrentFragment();
    }

    /**
     * The position of the drawer entry with this title.
     */
    public static int position(ListView navigation, String title) {
        for (int i = 0; i < navigation.getCount(); i++) {
            if (title.equals(navigation.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /**
     * Starts the activity the given one started for result last, as the system would, and
     * remembers where its result goes (receiveResult would mix up requests to the same class).
     */
    protected Activity openForResult(Activity starter) {
        ShadowActivity.IntentForResult started = shadowOf(starter).getNextStartedActivityForResult();
        assertNotNull("nothing started for result", started);
        Activity child = next(starter);
        starters.put(child, starter);
        requestCodes.put(child, started.requestCode);
        return child;
    }

    /**
     * Hands the finished activity's result to the one that opened it for result, as the system does.
     */
    protected void giveBack(Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(starters.get(child)).callOnActivityResult(requestCodes.get(child),
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        await(() -> true);
    }

    /**
     * The texts of the visible text views under the view, one per line.
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
