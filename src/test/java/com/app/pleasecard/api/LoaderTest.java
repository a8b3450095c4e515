package com.app.pleasecard.api;

import com.app.pleasecard.AppCase;
import com.app.pleasecard.PREFS;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Card;

import org.junit.Test;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The two ways a Loader call fails: the server's own error code and message, and no server at all.
 */
public class LoaderTest extends AppCase {

    @Test
    public void serverErrorThenConnectionError() {
        logIn();
        await(() -> PREFS.getCards() != null);
        StubServer.failNext("ClientCards");
        assertEquals(StubServer.FAIL_CODE + " " + StubServer.FAIL_MESSAGE, cardsError());
        assertEquals(2, PREFS.getCards().size());

        StubServer.stop();
        assertEquals(Loader.CONNECTION_ERROR + " " + Loader.CONNECTION_ERROR_MESSAGE, cardsError());
    }

    private static String cardsError() {
        final String[] error = new String[1];
        Loader.getCards(new Loader.Callback<List<Card>>() {
            @Override
            public void onSuccess(List<Card> result) {
                error[0] = "none";
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                error[0] = errorCode + " " + errorMessage;
            }
        });
        await(() -> error[0] != null);
        return error[0];
    }
}
