/*
 * Fieldless marker type; only its type carries meaning to receivers.
 */
package com.opera.android.network;

public class ResetNetworkEvent {
}
