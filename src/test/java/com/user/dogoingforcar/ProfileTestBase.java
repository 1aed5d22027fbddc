/*
 * Shared helpers for screen tests: finding and clicking a view by its shown text, reading and
 * clicking adapter cells, reading and confirming the SelfDialog, and feeding a generated picture
 * through the gallery pick. clickText, clickCell and pickFromGallery call settle after clicking so
 * the click's effects have run before the test checks them; dialogOk does not. dialogText returns
 * null when no such dialog is showing, while clickText fails with a named assertion when the text
 * is not shown.
 */
package com.user.dogoingforcar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the discover, user-center, verification and picker tests. */
abstract class ProfileTestBase extends AppTestBase {

    /** Clicks the shown view with exactly this text (or its row when the text is not clickable). */
    protected static void clickText(Activity activity, String text) {
        // The search starts at the window's decor view, so it covers the whole screen.
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no shown \"" + text + "\"", v);
        v.performClick();
        settle();
    }

    /**
     * Depth-first search that returns the first shown TextView, in child order, whose text equals
     * the given one; a non-clickable match is replaced by its parent.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.isClickable() ? view : (View) view.getParent();
        }
        // The loop runs only for shown ViewGroups, so hidden subtrees and plain views are not
        // searched.
        for (int i = 0; view instanceof ViewGroup && view.isShown() && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the cells an adapter view shows (each cell's first child is its text). */
    protected static List<String> cells(AdapterView<?> list) {
        // Each cell is built fresh by the adapter, so every item is listed, including rows not on
        // screen; with no adapter the list is empty.
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(0)).getText().toString());
        }
        return out;
    }

    protected static void clickCell(AdapterView<?> list, String text) {
        int i = cells(list).indexOf(text);
        // The item's position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }

    /** The message of the SelfDialog shown, null when none. */
    protected static String dialogText() {
        Dialog d = selfDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
    }

    protected static void dialogOk() {
        // Throws a NullPointerException when no SelfDialog is showing.
        selfDialog().findViewById(R.id.dialog_ok).performClick();
    }

    /**
     * Returns the first shown dialog that still shows and has a dialog_message view, which tells
     * the SelfDialog apart from other dialogs such as the photo chooser.
     */
    private static Dialog selfDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_message) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps the photo view, picks "从相册选择" and returns a picture of this colour from the gallery. */
    protected static void pickFromGallery(Activity activity, int photoView, int color) {
        activity.findViewById(photoView).performClick();
        // The photo view opens a chooser dialog; its gallery button starts the pick for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // One file per colour, so pictures of different colours do not overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Answers as a gallery would, with the file's URI as the result's data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent(Intent.ACTION_PICK).setData(Uri.fromFile(file)));
        settle();
    }
}
