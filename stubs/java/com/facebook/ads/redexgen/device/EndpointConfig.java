// Stand-in for the Audience Network SDK's signal endpoint: the path a report goes to and the key
// its data is encrypted with.
package com.facebook.ads.redexgen.device;

public interface EndpointConfig {
    String getPath();

    String getKey();
}
