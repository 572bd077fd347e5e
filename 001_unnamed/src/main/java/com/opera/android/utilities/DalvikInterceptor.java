/*
 * Asks native code to redirect one Java method to another, naming each by class descriptor, method
 * name and a JVM-style signature built through reflection. tryIntercept refuses on listed devices
 * and otherwise tries once. If that fails on an x86 CPU, it loads an extra native library at most
 * once and retries. interceptMethod wraps this and returns the original method on success or null.
 */
package com.opera.android.utilities;

import android.os.Build;

import java.lang.reflect.Method;

import unnamed.PackageUtils;

public abstract class DalvikInterceptor {

    /**
     * Set before the library load, so a failed load is never attempted again in this process.
     */
    public static boolean x86Loaded;

    public static Method interceptMethod(Method from, Method to) {
        return tryIntercept(from, to, false) ? from : null;
    }

    public static void appendTypeSignature(StringBuilder acc, Class<?> type) {
        if (type.isArray()) {
            acc.append('[');
            appendTypeSignature(acc, type.getComponentType());
        } else if (type.isPrimitive()) {
            if (type == Integer.TYPE) {
                acc.append('I');
            } else if (type == Long.TYPE) {
                acc.append('J');
            } else if (type == Byte.TYPE) {
                acc.append('B');
            } else if (type == Character.TYPE) {
                acc.append('C');
            } else if (type == Short.TYPE) {
                acc.append('S');
            } else if (type == Boolean.TYPE) {
                acc.append('Z');
            } else if (type == Double.TYPE) {
                acc.append('D');
            } else if (type == Float.TYPE) {
                acc.append('F');
            } else if (type == Void.TYPE) {
                acc.append('V');
            }
        } else {
            acc.append('L');
            // Package dots become slashes; nested classes keep the $ that getName already gives
            // them.
            acc.append(type.getName().replace('.', '/'));
            acc.append(';');
        }
    }

    public static boolean isBlacklistedDevice() {
        switch (Build.VERSION.SDK_INT) {
            case 19:
                // Only two exact SDK and model pairs are refused; everything else goes on.
                return "SD4930UR".equals(Build.MODEL);
            case 18:
                return "AOSP on ARM Emulator".equals(Build.MODEL);
            default:
                return false;
        }
    }

    public static boolean tryIntercept(Method toIntercept, Method replaceWith, boolean tryx86) {
        if (isBlacklistedDevice()) {
            return false;
        }

        Class rawClass = toIntercept.getDeclaringClass();
        StringBuilder classBuilder = new StringBuilder();
        // The declaring class goes through the same descriptor routine, so it is passed in L...;
        // form rather than as a plain name.
        appendTypeSignature(classBuilder, rawClass);
        String className = classBuilder.toString();
        String methodName = toIntercept.getName();

        StringBuilder signatureBuilder = new StringBuilder();
        signatureBuilder.append('(');
        Class[] paramTypes = toIntercept.getParameterTypes();
        for (Class paramType : paramTypes) {
            appendTypeSignature(signatureBuilder, paramType);
        }
        signatureBuilder.append(')');
        appendTypeSignature(signatureBuilder, toIntercept.getReturnType());
        // For example, void f(int, String) yields (ILjava/lang/String;)V.
        String signature = signatureBuilder.toString();

        Class rawHandler = replaceWith.getDeclaringClass();
        StringBuilder handlerBuilder = new StringBuilder();
        appendTypeSignature(handlerBuilder, rawHandler);
        String handlerClassName = handlerBuilder.toString();

        String handlerMethodName = replaceWith.getName();
        if (nativeInterceptMethod(className, methodName, signature, handlerClassName, handlerMethodName, tryx86)) {
            return true;
        } else {
            if (!x86Loaded && PackageUtils.isX86Cpu()) {
                x86Loaded = true;
                boolean libOk = false;
                try {
                    System.loadLibrary("tix86");
                    setupX86();
                    libOk = true;
                } catch (Throwable e) {
                }

                if (libOk) {
                    // The retry uses the same arguments, and its result is returned directly.
                    return nativeInterceptMethod(className, methodName, signature, handlerClassName, handlerMethodName, tryx86);
                }
            }

            return false;
        }
    }

    public static native void setupX86();

    public static native boolean nativeInterceptMethod(String className, String methodName, String signature,
            String handlerClassName, String handlerMethodName, boolean tryx86);
}
