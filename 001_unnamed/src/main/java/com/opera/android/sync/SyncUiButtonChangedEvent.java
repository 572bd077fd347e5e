/*
 * Empty event type with no fields; its class alone carries the message.
 */
package com.opera.android.sync;

public class SyncUiButtonChangedEvent
{
}
