package com.opera.android;

/**
 * Asks the tab strip to close every tab of the shown category (normal or private), or every one
 * but the active tab.
 */
public class CloseAllTabsOperation {

    public enum Scope {
        AllInCategory,
        AllInCategoryExceptActive
    }

    public final Scope scope;

    public CloseAllTabsOperation(Scope scope) {
        this.scope = scope;
    }
}
