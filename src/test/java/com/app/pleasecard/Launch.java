package com.app.pleasecard;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Client;
import com.app.pleasecard.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the launcher MainActivity as a device opens it, against the stand-in server, and
 * what its first screen shows. -Dlogin=phone:password logs in first (a stored session).
 * Run: mvn -q test -Dtest=Launch [-Dlogin=9991234567:secret1]
 */
public class Launch extends AppCase {

    @Test
    public void start() {
        String login = System.getProperty("login");
        if (login != null && !login.isEmpty()) {
            final boolean[] answered = new boolean[1];
            Loader.clientLogin(login.split(":")[0], login.split(":")[1], new Loader.Callback<Client>() {
                @Override
                public void onSuccess(Client result) {
                    answered[0] = true;
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    System.out.println("login failed: " + errorMessage);
                    answered[0] = true;
                }
            });
            await(() -> answered[0]);
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (activity.isFinishing()) {
            activity = next(activity);
        }
        Activity shown = activity;
        // Two seconds for the server's answers, the screen's own short delays running out meanwhile.
        long end = System.currentTimeMillis() + 2000;
        settle(() -> System.currentTimeMillis() > end);
        System.out.println("Activity: " + shown.getClass().getName());
        System.out.println("Title: " + ((AppCompatActivity) shown).getSupportActionBar().getTitle());
        System.out.println("Shows:\n" + texts(shown.getWindow().getDecorView()));
    }
}
