/*
 * Fieldless marker type; an instance carries no data beyond its type.
 */
package com.opera.android.network;

public class CloseCaptivePortalsOperation {}
