/*
 * Pins the link rewriting of UriIntents and the link checks and display shortening of UriChecks to
 * fixed example links; Robolectric supplies a working android.net.Uri off-device.
 */
package com.dalmeno.buildML1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriRulesTest {

    /**
     * Parses, rewrites with the given flag bits and returns the text, so expectations compare as
     * plain strings.
     */
    private static String apply(String link, int flags) {
        return UriIntents.applyFlags(Uri.parse(link), flags).toString();
    }

    @Test
    public void eachFlagRewritesTheLinkAndYoutubeLinksOpenInTheBrowser() {
        // The expected results trace each flag: BASE_FLAGS drops the slashes after tel:,
        // MARKET_FLAGS adds them after market:, 0x08 trims spaces, 0x10 decodes %20 to a space,
        // 0x20 drops the fragment and 0 changes nothing.
        assertEquals("tel:555", apply("tel://555", UriIntents.BASE_FLAGS));
        assertEquals("market://details?id=x", apply("market:details?id=x", UriIntents.MARKET_FLAGS));
        assertEquals("geo:1,2", apply("geo: 1,2 ", 0x08));
        assertEquals("tel:555 1", apply("tel:555%201", 0x10));
        assertEquals("mailto:a@example.com", apply("mailto:a@example.com#top", 0x20));
        assertEquals("mailto:a@example.com#top", apply("mailto:a@example.com#top", 0));

        String watch = "https://www.youtube.com/watch?v=abc";
        // Both YouTube scheme forms give the same watch URL, while any other link comes back as
        // the very same object.
        assertEquals(watch, UriIntents.toBrowserUri(Uri.parse("vnd.youtube:abc")).toString());
        assertEquals(watch, UriIntents.toBrowserUri(Uri.parse("vnd.youtube://abc")).toString());
        Uri web = Uri.parse("http://example.com/");
        assertSame(web, UriIntents.toBrowserUri(web));
    }

    @Test
    public void linkKindsAndTheirDisplay() {
        assertTrue(UriChecks.isInternalLink(Uri.parse("andromo://Html82799/index.html")));
        assertFalse(UriChecks.isInternalLink(Uri.parse("http://example.com/")));
        assertTrue(UriChecks.isLocalUri(Uri.parse("file:///android_asset/Html82799/index.html")));
        assertFalse(UriChecks.isLocalUri(Uri.parse("http://example.com/")));

        // A 100-character input is cut to exactly MAX_DISPLAY_LENGTH characters ending in an
        // ellipsis; a short one is returned unchanged.
        String shortened = UriChecks.shortenForDisplay("x".repeat(100));
        assertEquals(UriChecks.MAX_DISPLAY_LENGTH, shortened.length());
        assertTrue(shortened.endsWith("\u2026"));
        assertEquals("short", UriChecks.shortenForDisplay("short"));
    }
}
