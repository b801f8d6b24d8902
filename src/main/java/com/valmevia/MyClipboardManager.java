package com.valmevia;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies a text to the system clipboard.
 */
public class MyClipboardManager {

    /**
     * Returns true when the text was put on the clipboard.
     */
    public boolean copyToClipboard(Context context, String text) {
        // Any failure, such as no clipboard service, is caught and reported as false; the clip is
        // labelled with the app name.
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
