/*
 * Each test turns a Loader call into a string with error, which records "none" on success or "code
 * message" on failure and waits until a callback has run. The server-error case makes one
 * ClientCards call fail and checks that the cached cards survive, then stops the server to get the
 * Loader's connection error constants. The login case clears the cached cities so that login has
 * to fetch them, and the failure injected there reaches the login's own callback.
 */
package com.app.pleasecard.api;

import com.app.pleasecard.AppCase;
import com.app.pleasecard.PREFS;
import com.app.pleasecard.api.api.Loader;
import com.app.pleasecard.api.model.Card;
import com.app.pleasecard.api.model.Client;

import org.junit.Test;

import java.util.List;
import java.util.function.Consumer;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The ways a Loader call fails: the server's own error code and message, no server at all, and a
 * login whose startup chain fails after the login itself succeeded.
 */
public class LoaderTest extends AppCase {

    @Test
    public void serverErrorThenConnectionError() {
        logIn();
        // The cards cached by the login must be in place before the failure, or the size check
        // below would mean nothing.
        await(() -> PREFS.getCards() != null);
        StubServer.failNext("ClientCards");
        assertEquals(StubServer.FAIL_CODE + " " + StubServer.FAIL_MESSAGE, LoaderTest.<List<Card>>error(Loader::getCards));
        // A failed refresh keeps the two cards cached before it.
        assertEquals(2, PREFS.getCards().size());

        StubServer.stop();
        assertEquals(Loader.CONNECTION_ERROR + " " + Loader.CONNECTION_ERROR_MESSAGE, LoaderTest.<List<Card>>error(Loader::getCards));
    }

    @Test
    public void loginGetsTheStartupChainsError() {
        // Clearing the cities makes the login's startup chain request them, so the failure
        // injected for getCities is actually hit.
        PREFS.setCities(null);
        StubServer.failNext("getCities");
        assertEquals(StubServer.FAIL_CODE + " " + StubServer.FAIL_MESSAGE,
                LoaderTest.<Client>error(callback -> Loader.clientLogin(PHONE, PASSWORD, callback)));
    }

    private static <T> String error(Consumer<Loader.Callback<T>> call) {
        // The one-element array holds the outcome because the anonymous callback can only write to
        // a final local.
        final String[] error = new String[1];
        call.accept(new Loader.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                // A success is recorded as "none", so an unexpected success fails the comparison
                // with a readable value and does not leave the await waiting.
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
