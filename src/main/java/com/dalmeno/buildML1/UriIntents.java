/*
 * Normalises a link's scheme-specific part under a bit mask before another app receives it, and
 * maps vnd.youtube links to a browser page.
 */
package com.dalmeno.buildML1;

import android.net.Uri;

/**
 * Rewrites a link before it is handed to another app.
 */
public final class UriIntents {

    /** The opaque form, with no "//" after the scheme: tel://555 becomes tel:555. */
    public static final int BASE_FLAGS = 0x01;
    /** The hierarchical form: market:details?id=x becomes market://details?id=x. */
    public static final int MARKET_FLAGS = 0x02;
    static final int TRIM = 0x08;
    static final int DECODE = 0x10;
    static final int DROP_FRAGMENT = 0x20;

    public static Uri applyFlags(Uri uri, int flags) {
        String part = uri.getEncodedSchemeSpecificPart();
        boolean hierarchical = part.startsWith("//");
        if (hierarchical) {
            part = part.substring(2);
        }
        if ((flags & DECODE) != 0) {
            part = Uri.decode(part);
        }
        if ((flags & TRIM) != 0) {
            part = part.trim();
        }
        // With neither form flag set, the input keeps its own form; when both are set,
        // MARKET_FLAGS wins because it is applied last.
        if ((flags & BASE_FLAGS) != 0) {
            hierarchical = false;
        }
        if ((flags & MARKET_FLAGS) != 0) {
            hierarchical = true;
        }
        String fragment = (flags & DROP_FRAGMENT) != 0 ? null : uri.getEncodedFragment();
        return Uri.parse(uri.getScheme() + (hierarchical ? "://" : ":") + part + (fragment != null ? "#" + fragment : ""));
    }

    /** A vnd.youtube link becomes its https watch page; any other link comes back as it is. */
    public static Uri toBrowserUri(Uri uri) {
        if (!"vnd.youtube".equals(uri.getScheme())) {
            return uri;
        }
        String id = uri.getEncodedSchemeSpecificPart();
        if (id.startsWith("//")) {
            id = id.substring(2);
        }
        return Uri.parse("https://www.youtube.com/watch?v=" + id);
    }
}
