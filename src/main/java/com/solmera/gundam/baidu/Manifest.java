/*
 * Constant names of the package's two custom permissions, used for push messages and Baidu push
 * info.
 */
package com.solmera.gundam.baidu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.solmera.gundam.baidu.permission.JPUSH_MESSAGE";
        public static final String baidu="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.solmera.gundam.baidu";
    }
}
