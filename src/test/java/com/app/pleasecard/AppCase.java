package com.app.pleasecard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.utils.Res;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every job test shares: the stand-in server, fresh for each test, where the app's endpoint
 * points; the app's session state cleared (it lives in static fields that outlive a test); and
 * ways to wait for the server's answers, follow started activities and read what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    public static final String PHONE = "9991234567";
    public static final String PASSWORD = "secret1";
    public static final String CARD = "2000000000015";

    @Before
    public void startServer() throws Exception {
        StubServer.start(Uri.parse(Res.getString(R.string.api_endpoint)).getPort());
        PREFS.unRegister();
        PREFS.setClient(null);
        PREFS.setPhone(null);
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
     * Logs the seeded account in as the login screen does, startup chain included.
     */
    public static Client logIn() {
        final Client[] client = new Client[1];
        Loader.clientLogin(PHONE, PASSWORD, new Loader.Callback<Client>() {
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
