/*
 * Callback that logingAndAuthConfig and isAuth invoke once the driver is verified.
 */
package com.user.dogoingforcar.application;

import android.content.Context;

public abstract class GetIsAuthListener {
    public Context context;

    public GetIsAuthListener(Context context) {
        this.context = context;
    }

    public abstract void authTrue();
}
