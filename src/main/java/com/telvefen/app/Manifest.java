/*
 * Holds the app's own permission name strings, here the one for receiving push messages.
 */
package com.telvefen.app;

/**
 * 应用自定义的权限
 *
 */
public final class Manifest {
    public static final class permission {
        /**
         * 接收推送消息权限,非系统权限
         */
        public static final String JPUSH_MESSAGE = "com.telvefen.app.permission.JPUSH_MESSAGE";
    }
}
