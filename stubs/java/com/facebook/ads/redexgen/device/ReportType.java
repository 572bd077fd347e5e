// Stand-in for the Audience Network SDK's kinds of signal report.
package com.facebook.ads.redexgen.device;

public enum ReportType {
    NATIVE
}
