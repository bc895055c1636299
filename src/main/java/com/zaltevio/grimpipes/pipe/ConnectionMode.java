package com.zaltevio.grimpipes.pipe;

/**
 * A pipe end's mode: transfer, receive, or off.
 */
public enum ConnectionMode {
    OUTPUT,
    INPUT,
    DISABLED;

    public static final ConnectionMode[] VALUES = values();

    public static ConnectionMode byIndex(int i) {
        // An out-of-range index gives OUTPUT, so reordering the constants changes what every index
        // means.
        return i >= 0 && i < VALUES.length ? VALUES[i] : OUTPUT;
    }
}
