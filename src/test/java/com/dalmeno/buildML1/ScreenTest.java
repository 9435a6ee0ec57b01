/*
 * Runs each test once for each screen class, Html82798 to Html82801. Each screen is built with
 * Robolectric from an explicit intent, and its web view is inspected through ShadowWebView. The
 * tests cover the start state and Up navigation, which page is loaded, how links go to other apps
 * or screens, and the interstitial before an internal screen. They also cover refresh progress,
 * back through history, downloads, geolocation and quota answers, and history after recreation.
 */
package com.dalmeno.buildML1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import ads.BannerView;

/**
 * What each of the four screens does, run on each as Android starts it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreenTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each name serves as the test's display name, as the class looked up in the constructor
        // and as the asset folder of that screen's pages.
        return Arrays.asList(new Object[][] {{"Html82798"}, {"Html82799"}, {"Html82800"}, {"Html82801"}});
    }

    private final String name;
    private final Class<? extends AndromoActivity> screenClass;

    public ScreenTest(String name) throws ClassNotFoundException {
        this.name = name;
        // asSubclass throws ClassCastException if the named class is not an AndromoActivity.
        screenClass = Class.forName("com.dalmeno.buildML1." + name).asSubclass(AndromoActivity.class);
    }

    /**
     * Returns an unstarted controller so each test picks its own lifecycle steps; the page extra
     * is added only when given, as IntentHelper.openUri does for a non-empty path.
     */
    private ActivityController<? extends AndromoActivity> build(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screenClass);
        if (page != null) {
            intent.putExtra(IntentHelper.NAVIGATION_PAGE, page);
        }
        return Robolectric.buildActivity(screenClass, intent);
    }

    private AndromoActivity start() {
        // setup runs create, start, postCreate and resume, and makes the activity visible.
        return build(null).setup().get();
    }

    private String asset(String page) {
        return "file:///android_asset/" + name + page;
    }

    private static WebView webView(Activity screen) {
        return screen.findViewById(R.id.webView1);
    }

    private static ShadowWebView web(Activity screen) {
        return shadowOf(webView(screen));
    }

    private static void assertStarted(Activity screen, String action, String data) {
        // Pops the next started intent, so consecutive calls check the starts in order; it fails
        // with a NullPointerException if nothing was started.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(data, started.getDataString());
    }

    private static void pressBack(Activity screen) {
        // A full press, down then up, as a hardware back key delivers it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void startShowsTitleStartPageBannerAndUpToTheLauncher() {
        AndromoActivity screen = start();
        // The expected title is the string resource named <name>_activity_title, for example
        // Html82800_activity_title.
        int title = screen.getResources().getIdentifier(name + "_activity_title", "string", screen.getPackageName());
        assertEquals(screen.getString(title), screen.getActionBar().getTitle());
        assertEquals(asset("/index.html"), web(screen).getLastLoadedUrl());
        ViewGroup ads = screen.findViewById(R.id.contentAdLayout);
        assertEquals(AdConfig.AdUnits.BANNER, ((BannerView) ads.getChildAt(0)).getUnitId());

        boolean up = (screen.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
        // Html82798 is the root and offers no Up. Every other screen does, and choosing the home
        // item starts Html82798 with CLEAR_TOP and finishes the screen, as onNavigateUp does.
        assertEquals(!name.equals("Html82798"), up);
        if (up) {
            shadowOf(screen).clickMenuItem(android.R.id.home);
            Intent parent = shadowOf(screen).getNextStartedActivity();
            assertEquals(Html82798.class.getName(), parent.getComponent().getClassName());
            assertTrue((parent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void pageByNameWinsOverSavedStateAndMayNotClimbOut() {
        // The earlier screen's saved state includes a history entry for earlier.html, yet the new
        // screen shows the named about.html page.
        ActivityController<? extends AndromoActivity> earlier = build(null).setup();
        web(earlier.get()).pushEntryToHistory(asset("/earlier.html"));
        Bundle saved = new Bundle();
        earlier.saveInstanceState(saved);

        AndromoActivity screen = build("/about.html").setup(saved).get();
        assertEquals(asset("/about.html"), webView(screen).getUrl());

        // For these two screens, a page that would climb out of the screen's asset folder,
        // /../secret.html, is refused and the start page loads.
        if (name.equals("Html82799") || name.equals("Html82801")) {
            assertEquals(asset("/index.html"), web(build("/../secret.html").setup().get()).getLastLoadedUrl());
        }
    }

    @Test
    public void specialLinksGoToOtherAppsRewrittenByTheirFlags() {
        AndromoActivity screen = start();
        WebView view = webView(screen);
        WebViewClient client = web(screen).getWebViewClient();

        // The leading and trailing %20 are decoded and trimmed, the // and the #x fragment are
        // dropped, and the tel: link becomes a dial request.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel://%20555-1234%20#x"));
        assertStarted(screen, Intent.ACTION_DIAL, "tel:555-1234");
        assertTrue(client.shouldOverrideUrlLoading(view, "about:blank"));
        assertStarted(screen, Intent.ACTION_DIAL, "tel:555-1234");
        // mailto keeps its opaque form and loses the space and the fragment; geo loses its // and
        // its #map fragment.
        client.shouldOverrideUrlLoading(view, "mailto:a@example.com #top");
        assertStarted(screen, Intent.ACTION_VIEW, "mailto:a@example.com");
        client.shouldOverrideUrlLoading(view, "geo://0,0?q=Main#map");
        assertStarted(screen, Intent.ACTION_VIEW, "geo:0,0?q=Main");
        client.shouldOverrideUrlLoading(view, "market:details?id=x%20");
        assertStarted(screen, Intent.ACTION_VIEW, "market://details?id=x");
        client.shouldOverrideUrlLoading(view, "vnd.youtube:abc");
        assertStarted(screen, Intent.ACTION_VIEW, "https://www.youtube.com/watch?v=abc");

        // Plain http is left to the WebView, which loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://example.com/"));
        assertTrue(client.shouldOverrideUrlLoading(view, ""));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // checkActivities(true) makes starting an intent with no handler throw, so with no dialer
        // installed the screen shows dialer_not_available instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(view, "tel:555");
        assertEquals(screen.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void internalLinkOpensItsScreenOnceTheInterstitialIsClosed() {
        AndromoActivity screen = start();
        WebViewClient client = web(screen).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView(screen), "andromo://Html82800/about.html"));
        // The interstitial appears as a dialog; under ON_DISMISS nothing is started while it is
        // up.
        ShadowLooper.idleMainLooper();
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Dismissing the dialog closes the ad, which runs the pending action and starts Html82800
        // with /about.html as its page extra.
        interstitial.dismiss();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Html82800.class.getName(), opened.getComponent().getClassName());
        assertEquals("/about.html", opened.getStringExtra(IntentHelper.NAVIGATION_PAGE));

        // No screen is named No Screen, so openUri returns false before any interstitial, and the
        // toast shows the decoded link.
        client.shouldOverrideUrlLoading(webView(screen), "andromo://No%20Screen/index.html");
        assertEquals(screen.getString(R.string.failed_to_open_url, "andromo://No Screen/index.html"),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileAPageLoads() {
        ActivityController<? extends AndromoActivity> controller = build(null).create();
        AndromoActivity screen = controller.get();
        WebViewClient client = web(screen).getWebViewClient();
        // The page starts loading before the options menu exists, yet once the screen is visible
        // the refresh item shows progress, so the loading state is kept until the menu is built.
        client.onPageStarted(webView(screen), asset("/index.html"), null);
        controller.start().resume().visible();

        MenuItem refresh = shadowOf(screen).getOptionsMenu().findItem(R.id.refresh);
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(webView(screen), asset("/index.html"));
        assertFalse(refresh.isActionViewExpanded());
        client.onPageStarted(webView(screen), asset("/index.html"), null);
        assertTrue(refresh.isActionViewExpanded());

        // Clicking refresh reloads the page exactly once.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.refresh));
        assertEquals(1, web(screen).getReloadInvocations());
    }

    @Test
    public void backStepsThroughHistoryThenLeaves() {
        AndromoActivity screen = start();
        web(screen).pushEntryToHistory(asset("/index.html"));
        web(screen).pushEntryToHistory(asset("/next.html"));

        // The first back goes from next.html to index.html inside the web view; with nothing left
        // behind, the second back finishes the screen.
        pressBack(screen);
        assertEquals(asset("/index.html"), webView(screen).getUrl());
        assertFalse(screen.isFinishing());
        pressBack(screen);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void downloadGoesToAViewerOfItsTypeElseOpensAsUrl() {
        AndromoActivity screen = start();
        DownloadListener downloads = web(screen).getDownloadListener();
        String url = "http://example.com/file.pdf";

        // By default Robolectric lets any intent start, so the download goes to a viewer typed
        // application/pdf with the URL as its data.
        downloads.onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertEquals(url, viewer.getDataString());

        // With handler checks on and only an http browser registered, no viewer takes the PDF
        // type, so the URL opens without a type.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(browser, links);

        downloads.onDownloadStart(url, "agent", "attachment", "application/pdf", 10);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertNull(opened.getType());
        assertEquals(Uri.parse(url), opened.getData());
    }

    @Test
    public void locationIsRefusedAndDatabasesGetTwiceTheirEstimate() {
        AndromoActivity screen = start();
        WebChromeClient chrome = web(screen).getWebChromeClient();
        Object[] answer = new Object[3];

        // The prompt is answered at once: the origin is denied, the answer is not retained and no
        // runtime permission is requested.
        chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> {
            answer[0] = origin;
            answer[1] = allow;
            answer[2] = retain;
        });
        assertEquals(Arrays.asList("https://example.com", false, false), Arrays.asList(answer));
        assertNull(shadowOf(screen).getLastRequestedPermission());

        long[] quota = new long[1];
        // The estimated database size of 5000 is doubled to a new quota of 10000, whatever the
        // current quota of 100.
        chrome.onExceededDatabaseQuota("https://example.com", "db", 100, 5000, 100, newQuota -> quota[0] = newQuota);
        assertEquals(10000, quota[0]);
    }

    @Test
    public void recreatedScreenRestoresItsHistory() {
        ActivityController<? extends AndromoActivity> controller = build(null).setup();
        web(controller.get()).pushEntryToHistory(asset("/index.html"));
        web(controller.get()).pushEntryToHistory(asset("/next.html"));

        // recreate saves and restores the state, and the web view comes back on next.html with
        // index.html behind it.
        controller.recreate();
        WebView restored = webView(controller.get());
        assertEquals(asset("/next.html"), restored.getUrl());
        assertTrue(restored.canGoBack());
    }
}
