package com.opera.android;

public class NavstackMenu {
    public static class ShowEvent {
    }
}
