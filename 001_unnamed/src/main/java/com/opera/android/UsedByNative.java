package com.opera.android;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method or field that the native library calls or reads, so that it keeps its name.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface UsedByNative {
}
