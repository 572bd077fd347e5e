// Stand-in for the Audience Network SDK's marker annotation for classes kept whole by the shrinker.
package com.facebook.ads.redexgen.device;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Keep2 {
}
