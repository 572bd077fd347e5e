// Stand-in for the Audience Network SDK's annotation marking code that needs a minimum API level.
package com.facebook.ads.redexgen.device;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MinApiLevel {
}
