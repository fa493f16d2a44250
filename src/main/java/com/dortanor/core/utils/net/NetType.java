/*
 * Lists network kinds, each holding a distinct single-bit value: 1, 2, 4 and 8.
 */
package com.dortanor.core.utils.net;

/**
 * Net type
 */
public enum NetType {
    NET_NONE(0x1),
    NET_MOBILE(0x1 << 1),
    NET_WIFI(0x1 << 2),
    NET_OTHER(0x1 << 3);

    private NetType(int value) {
        this.value = value;
    }

    public int value;

};
