/*
 * Event carrying a single NavbarAction, fixed at construction.
 */
package com.opera.android.bar;

import unnamed.NavbarAction;

public class NavbarActionEvent {

    public final NavbarAction action;

    public NavbarActionEvent(NavbarAction action) {this.action = action;}
}
