package com.dalmeno.buildML1;

import android.net.Uri;

public final class UriChecks {

    static final int MAX_DISPLAY_LENGTH = 40;

    /** An internal link names a screen of this app: andromo://ScreenName/page.html. */
    public static boolean isInternalLink(Uri uri) {
        return "andromo".equals(uri.getScheme());
    }

    /** A file: URI, one of the archive's own pages. */
    public static boolean isLocalUri(Uri uri) {
        return "file".equals(uri.getScheme());
    }

    /** The link as a person reads it, with its percent-escapes decoded. */
    public static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** A long text cut to MAX_DISPLAY_LENGTH characters, ending in an ellipsis. */
    public static String shortenForDisplay(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        // Keeps 39 characters plus the ellipsis, so the result is exactly 40: a 50-character text
        // becomes its first 39 characters followed by an ellipsis.
        return text.substring(0, MAX_DISPLAY_LENGTH - 1) + "\u2026";
    }
}
