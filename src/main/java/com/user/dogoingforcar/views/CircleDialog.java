/*
 * Singleton that shows one loading dialog at a time, with the layout_dialog_circle content and a
 * message. showDialog first dismisses any previous dialog. Both methods swallow every exception,
 * so dismiss before any show does nothing.
 */
package com.user.dogoingforcar.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.user.dogoingforcar.R;

public class CircleDialog {
	private static CircleDialog instance = null;
	public AlertDialog dlg;

    private CircleDialog() {
    }

    public static CircleDialog getInstance() {
        if (instance == null) {
            instance = new CircleDialog();
        }
        return instance;
    }

    public void showDialog(Context context, String message, boolean cancelable) {
        dismiss();
        try {
            dlg = new AlertDialog.Builder(context).create();
            // Shown before the content is swapped, since AlertDialog installs its own layout when
            // first shown and would replace this one.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.layout_dialog_circle);
            TextView text_message = (TextView) window.findViewById(R.id.dialog_message);
            text_message.setText(message);
            dlg.setCancelable(cancelable);
            dlg.show();
        } catch (Exception e) {
        }
    }

    public void dismiss() {
        try {
            dlg.dismiss();
        } catch (Exception e) {
        }
    }
}
