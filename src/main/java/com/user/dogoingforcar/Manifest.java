/*
 * Exposes the app's push-message permission name as one string constant.
 */
package com.user.dogoingforcar;

public  final class Manifest {
public static final class permission {
        public static final String JPUSH_MESSAGE="com.user.dogoingforcar.permission.JPUSH_MESSAGE";
    }
}
