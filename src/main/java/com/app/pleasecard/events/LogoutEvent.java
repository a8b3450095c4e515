package com.app.pleasecard.events;

/**
 * Posted sticky on EventBus after a logout; the login screen removes it.
 */
public class LogoutEvent {
}
