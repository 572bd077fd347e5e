/*
 * Event that asks the search engine menu to toggle or close; built without arguments, it means
 * TOGGLE.
 */
package com.opera.android;

public class SearchEngineMenuOperation {
    public enum Action {
        TOGGLE,
        CLOSE
    }

    public final Action action;

    public SearchEngineMenuOperation() {
        this.action = Action.TOGGLE;
    }

    public SearchEngineMenuOperation(Action action) {
        this.action = action;
    }
}
