package com.dranorix.security.sig1core;

/**
 * 资源 ID 常量.
 */
public final class R {
    public static final class string {
        public static final int app_name=0x7f100065;
    }
}
