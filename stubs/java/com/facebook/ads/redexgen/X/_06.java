// Stand-in for the Audience Network SDK's renamed nullable marker annotation.
package com.facebook.ads.redexgen.X;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface _06 {
}
