/*
 * Static lookup table from GeneratedMessageLite.MethodToInvoke ordinals to case numbers, sized to
 * that enum's constant count and filled once when the class loads.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Classe de suporte para o interruptor.
 */
public final class EnumSwitchMap {

    /**
     * Ordinals given no entry below stay 0.
     */
    public static final int[] ordinalMap = new int[GeneratedMessageLite.MethodToInvoke.values().length];

    static {
        // Each entry has its own try, so a failure on one leaves the others set.
        try {
            ordinalMap[3] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[4] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[5] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[6] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[0] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[1] = 7;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
