/*
 * Specializes AbstractSpinerAdapter for String items, passing the Context straight up.
 */
package com.user.dogoingforcar.adapter;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {

	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
