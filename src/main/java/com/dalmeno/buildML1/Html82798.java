/*
 * Shows bundled HTML pages in a WebView and decides, for each link, whether the page loads in
 * place or is handed to another app. onCreate configures the WebView and loads one of three
 * things. It loads an asset page named in the launching intent if there is one, otherwise the
 * default content string or the restored state. WebViewClientImpl routes navigations and drives
 * the refresh menu item through the shared loading flag. ChromeClient keeps a geolocation prompt
 * in pendingGeoCallback and pendingOrigin until the runtime permission result arrives. The pause
 * and resume hooks forward to the WebView and start or stop cookie syncing.
 */
package com.dalmeno.buildML1;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

public class Html82798 extends AndromoActivity {

    // Style
    int themeId = -1;

    /**
     * Assigned in onCreate. onKeyDown and onSaveInstanceState use it without a null check, so they
     * rely on onCreate having run first.
     */
    WebView webView;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why startRefreshing and onPageFinished
     * check it before use.
     */
    MenuItem refreshItem;

    private int lastSavedIndex=-1;
    /**
     * When true, handleUrl sends non-local links to an external app instead of loading them here;
     * it is fixed at false in this class.
     */
    private boolean openExternally=false;
    /**
     * Set by onPageStarted and cleared by onPageFinished. onCreateOptionsMenu reads it to show
     * progress for a page that began loading before the menu existed.
     */
    private boolean loading=false;
    /**
     * While false, onCreate leaves WebView geolocation off and every geolocation prompt is
     * answered with a denial.
     */
    private boolean geolocationEnabled=false;
    /**
     * Drives four settings together: built-in zoom, zoom support, overview mode and wide viewport.
     */
    private boolean zoomEnabled=true;

    // Activity helper
    private static AndromoActivity.ActivityHelper andromoHelper = new AndromoActivity.ActivityHelper();

    /**
     * Calls a public no-argument WebView method by name through reflection. It does nothing when
     * webView is null, and every reflection failure is swallowed, so a missing method is simply
     * skipped.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView!=null) {
            try {
                WebView.class.getMethod(methodName).invoke(webView);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            }
        }
    }

    /**
     * Both location permissions are requested together, and the result only counts as granted if
     * every entry is granted.
     */
    private static String[] locationPermissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Links the requestPermissions calls to the matching case in onRequestPermissionsResult.
     */
    private static final int locationRequestCode = 1;
    /**
     * Holds the WebView's geolocation callback while a permission request or rationale dialog is
     * open. onRequestPermissionsResult answers it and then clears it along with pendingOrigin.
     */
    private GeolocationPermissions.Callback pendingGeoCallback=null;
    private String pendingOrigin=null;

    /**
     * Expanding the refresh action view shows that a load is in progress. Before the menu exists
     * this does nothing, and onCreateOptionsMenu catches up using the loading flag.
     */
    protected final void startRefreshing() {
        if (refreshItem!=null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html82798_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return andromoHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolve theme dynamically if not set in a subclass
        if (themeId==-1) {
            themeId = ThemeResolver.resolve(this);
        }

        // Set title bar
        setToolbarTitle(R.string.Html82798_activity_title);

        // The cookie sync manager must exist before onResume, onPause and onPageFinished call
        // CookieSyncManager.getInstance.
        CookieSyncManager.createInstance(this);
        webView= findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new WebViewClientImpl());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookie acceptance are only available from Lollipop
        // onward, so older devices keep their defaults.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
        }

        // Enable HTML5 plugins
        if (Build.VERSION.SDK_INT> Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // Enable zoom controls
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom stays available when zoomEnabled is true, but the on-screen zoom buttons are
        // always hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);

        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Handle download links
        webView.setDownloadListener(new DownloadListener() {
            // Offers the download to any app that can view this URL and MIME type. If no activity
            // matches, it falls back to opening the plain URL.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    IntentHelper.openUrl(webView.getContext(), url);
                }
            }
        });

        // getStringExtra can return null even though page starts as empty, so the check below
        // tests for both null and empty.
        String page = "";
        Intent intent = getIntent();
        if (intent!=null) {
            page = intent.getStringExtra(IntentHelper.NAVIGATION_PAGE);
        }

        if (page!=null && !page.equals("")) {
            String url="file:///android_asset/Html82798"+page;
            webView.loadUrl(url);
        } else {
            // A page named in the intent takes precedence over saved state. restoreState is only
            // used when no page was given and the activity is being recreated.
            if (savedInstanceState == null) {
                webView.loadUrl(getString(R.string.Html82798_webview_content));
            } else {
                webView.restoreState(savedInstanceState);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.show(this, contentAdLayout, AdConfig.AdUnits.BANNER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Kept so that page-load callbacks can expand and collapse the refresh item later.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            startRefreshing();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history and only leaves the activity once there is
        // nothing left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView!=null) {
                    // Reloading fires onPageStarted again, which shows the refresh progress.
                    webView.reload();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");
        // The pause and resume hooks pair stopSync with startSync, so cookies sync only while the
        // activity is in the foreground.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case locationRequestCode:
                // The result counts as a grant only if it is non-empty and every entry is granted.
                // For example, [GRANTED, DENIED] gives false, and an empty array (an interrupted
                // request) also gives false. The third argument, false, tells the WebView not to
                // remember the decision.
                if (pendingGeoCallback!=null && pendingOrigin!=null) {
                    boolean granted=true;
                    if (grantResults.length > 0) {
                        for (int grantResult : grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                granted=false;
                                break;
                            }
                        }
                    } else {
                        granted=false;
                    }
                    pendingGeoCallback.invoke(pendingOrigin, granted, false);
                    pendingGeoCallback=null;
                    pendingOrigin=null;
                    break;
                }
                // No pending request: fall through to the default handling
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate, which is used when no page extra is present.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    private final class ChromeClient extends WebChromeClient {

        @Override
        public final void onExceededDatabaseQuota(String url, String dbname, long currentQuota, long estimatedSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Handle database defined in HTML
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // The rationale dialog or request is only needed if either location permission is
                // missing. With both already held, the origin is allowed immediately.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(Html82798.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    android.support.v4.content.ContextCompat.checkSelfPermission(Html82798.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The callback and origin are kept so the asynchronous permission result can
                    // answer the prompt that caused it.
                    pendingGeoCallback=callback;
                    pendingOrigin=origin;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(Html82798.this, android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(Html82798.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // No rationale needed - request the permissions directly
                        ActivityCompat.requestPermissions(Html82798.this, locationPermissions, locationRequestCode);
                    } else {
                        // When a rationale is warranted, the user sees it first. Positive starts
                        // the real request, while negative or cancelling denies the origin
                        // straight away.
                        String message = getString(R.string.location_permission_request);
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Html82798.this, locationPermissions, locationRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        pendingGeoCallback.invoke(pendingOrigin, false, false);
                                        break;
                                }
                            }
                        };
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingOrigin, false, false);
                            }
                        };

                        // Show a dialog informing why the permission is needed
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html82798.this);
                        builder.setMessage(message).setPositiveButton(dialogClickListener).setNegativeButton(dialogClickListener).setOnCancelListener(cancelListener).create().show();
                    }
                } else {
                    callback.invoke(origin, true, false);
                }
            } else {
                // With geolocation disabled, every origin is refused without asking the user.
                callback.invoke(origin, false, false);
            }
        }
    }

    private final class WebViewClientImpl extends WebViewClient {

        /**
         * The most recent URL this client loaded or handed off. An about:blank navigation replays
         * it so the user does not land on an empty page.
         */
        String lastUrl="";

        private WebViewClientImpl() {
        }

        /**
         * Starts an activity for the given action and URI and reports whether it started. lastUrl
         * is recorded even when launching fails. Any exception is turned into a short toast,
         * unless errorResource is 0.
         */
        private boolean launchIntent(String action, Uri uri, int errorResource) {
            boolean intentLaunched=false;

            lastUrl=uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                intentLaunched=true;
            } catch (Exception ex) {
                if (errorResource!=0) {
                    Toast.makeText(Html82798.this.getApplicationContext(), errorResource, Toast.LENGTH_SHORT).show();
                }
            }
            return intentLaunched;
        }

        // Returns true when the URL is handled here, false to let the WebView load it
        private boolean handleUrl(WebView view, Uri uri) {
            // Defaults to consumed. Only the branches that want the WebView to load the URL itself
            // set this to false.
            boolean urlLoaded=true;

            // Common variables
            String scheme=uri.getScheme();
            String uriString=uri.toString();

            String openUri=null;
            Uri backupUri=null;

            // Internal links are opened through IntentHelper rather than in this WebView, and a
            // failure shows the readable form of the URI.
            if (UriChecks.isInternalLink(uri)) {
                // Open Andromo links internally
                if (!IntentHelper.openUri(Html82798.this, uri)) {
                    Toast.makeText(Html82798.this.getApplicationContext(), getString(R.string.failed_to_open_url,UriChecks.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl=uri.toString();
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing a
                // call. Unlike mailto and geo, the number is also decoded.
                launchIntent(Intent.ACTION_DIAL, UriIntents.applyFlags(uri, UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DECODE | UriIntents.DROP_FRAGMENT), R.string.dialer_not_available);
            } else if ("mailto".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriIntents.applyFlags(uri, UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DROP_FRAGMENT), R.string.no_email_clients_configured);
            } else if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriIntents.applyFlags(uri, UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DROP_FRAGMENT), R.string.no_app_found_to_open_map_location);
            } else if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriIntents.applyFlags(uri, UriIntents.MARKET_FLAGS | UriIntents.TRIM | UriIntents.DECODE | UriIntents.DROP_FRAGMENT), R.string.no_app_found_to_open_market_link);
            } else if ("vnd.youtube".equals(scheme)) {
                // YouTube links are rewritten by UriIntents.toBrowserUri before being viewed.
                launchIntent(Intent.ACTION_VIEW, UriIntents.toBrowserUri(uri), R.string.no_app_found_to_open_url);
            } else if (openExternally) {
                // Open links externally if the flag is set
                try {
                    // Local URIs still load inside the WebView. Only other links go to an outside
                    // app.
                    if (!UriChecks.isLocalUri(uri)) {
                        backupUri = UriIntents.toBrowserUri(uri);
                        openUri = backupUri.toString();
                        try {
                            IntentHelper.openUrl(view.getContext(), openUri);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(Html82798.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = openUri;
                    } else {
                        lastUrl = uriString;
                        urlLoaded = false;
                    }
                } catch (Exception ex) {
                    // The outer catch picks its message by how far processing got: a local URI, a
                    // converted browser URI, or the raw URI.
                    if (UriChecks.isLocalUri(uri)) {
                        Toast.makeText(Html82798.this.getApplicationContext(), getString(R.string.failed_to_open_url,UriChecks.shortenForDisplay(UriChecks.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl=uriString;
                    } else if (backupUri != null) {
                        Toast.makeText(Html82798.this.getApplicationContext(), getString(R.string.failed_to_open_url,UriChecks.toDisplayString(backupUri)), Toast.LENGTH_SHORT).show();
                        lastUrl=openUri;
                    } else {
                        Toast.makeText(Html82798.this.getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                        lastUrl=uriString;
                    }
                }
            } else if ("file:///android_asset/webkit/".equals(uriString)) {
                urlLoaded = false;
            } else if ("about:blank".equalsIgnoreCase(uriString)) {
                // Use the last URL for blank pages
                Uri blankUri=Uri.parse(lastUrl);
                if (blankUri!=null) {
                    // If the last URL has a scheme handled by our app, handle the last URL again
                    String blankScheme=blankUri.getScheme();
                    // These are the schemes handled above, plus "andromo", which is listed here
                    // directly rather than going through UriChecks.isInternalLink.
                    boolean handlableUrl=("andromo".equals(blankScheme) || "tel".equals(blankScheme) || "mailto".equals(blankScheme) || "geo".equals(blankScheme) || "market".equals(blankScheme) || "vnd.youtube".equals(blankScheme));
                    if (handlableUrl) {
                        handleUrl(view,blankUri);
                    } else {
                        view.loadUrl(lastUrl);
                    }
                } else {
                    view.loadUrl(lastUrl);
                }
            } else {
                // Every other URL is recorded and loaded normally by the WebView.
                lastUrl=uriString;
                urlLoaded=false;
            }
            return urlLoaded;
        }

        @Override
        public final void onLoadResource(WebView webView, String url) {

        }

        @Override
        public final void onPageFinished(WebView webView, String url) {
            // Clearing the flag before the menu check means that a menu created later will not
            // show stale progress.
            loading=false;
            if (refreshItem!=null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
            }
            // Pushes cookies set by the finished page to persistent storage right away instead of
            // waiting for the periodic sync.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Setting the flag first lets onCreateOptionsMenu show progress if the menu is created
            // while this load is still running.
            loading=true;
            startRefreshing();
        }

        @Override
        public final void onReceivedError(WebView webview, int errorCode, String description, String url) {
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A null or empty URL is recorded in lastUrl and consumed, so the WebView loads
            // nothing for it.
            if (url!=null && !url.equals("")) {
                return handleUrl(webView, Uri.parse(url));
            }
            else {
                lastUrl=url;
                return true;
            }
        }
    }
}
