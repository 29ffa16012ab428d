/*
 * Stand-in for JockeyJS's JockeyHandler (com.jockeyjs), written from the app's callers: the app
 * subclasses it and gets each event's JSON payload as a map.
 */
package com.jockeyjs;

import java.util.Map;

public abstract class JockeyHandler {

    /** Runs the handler for one event. */
    public final void perform(Map<Object, Object> payload) {
        // Only runs doPerform; JockeyJS's handler also takes a completion listener here and
        // reports completion back to the page.
        doPerform(payload);
    }

    protected abstract void doPerform(Map<Object, Object> payload);
}
