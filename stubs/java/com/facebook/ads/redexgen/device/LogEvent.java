// Stand-in for the Audience Network SDK's debug log event codes that the device code reports.
package com.facebook.ads.redexgen.device;

public enum LogEvent {
    ORIENTATION_CHANGE_FAILED,
    IMAGE_LOAD_FAILED,
    SERVICE_MESSAGE_FAILED,
    TASK_QUEUE_TOO_LONG
}
