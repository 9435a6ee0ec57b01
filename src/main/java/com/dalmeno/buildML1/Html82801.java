/*
 * Hosts a WebView that shows pages from a bundled asset folder, configures it and decides where
 * each link goes. onCreate builds the WebView, installs UrlLoadingClient to route navigation and
 * ChromeClient to answer storage and location prompts, then loads a start page from the intent
 * extra, the saved state or a string resource. The client hands dial, mail, map, store and video
 * links to other apps through intents, and keeps lastUrl so that a later about:blank load can
 * replay or reload it. pageLoading and refreshMenuItem link the page callbacks to the refresh
 * animation in the menu, and geolocationCallback with geolocationOrigin carry a pending location
 * prompt over to onRequestPermissionsResult.
 */
package com.dalmeno.buildML1;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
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
import java.lang.reflect.Method;
import java.util.List;

public class Html82801 extends AndromoActivity {
    /**
     * Static, so one instance serves every activity of this class; here it is only used to answer
     * isParentReachable.
     */
    private static AndromoActivity.ActivityHelper helper = new AndromoActivity.ActivityHelper();
    
    WebView webView;
    MenuItem refreshMenuItem;
    /**
     * -1 means no theme has been resolved yet, and onCreate then asks ThemeResolver.
     */
    int themeId = -1;
    
    private int savedState = -1;
    
    /**
     * While false, every link that no scheme branch claims loads inside the WebView; when true,
     * non-local links open in an outside browser instead.
     */
    private boolean openExternally = false;

    private boolean pageLoading = false;

    /**
     * While false, onCreate leaves geolocation off in the settings and ChromeClient denies every
     * location prompt at once.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for five settings in onCreate: built-in zoom, zoom support, overview mode and
     * wide viewport.
     */
    private boolean zoomEnabled = true;
    
    /**
     * Set only while a location prompt waits for the runtime permission result;
     * onRequestPermissionsResult answers it under request code 1 and then clears both fields.
     */
    private android.webkit.GeolocationPermissions.Callback geolocationCallback = null;
    private String geolocationOrigin = null;
    
    /**
     * Calls a public no-argument WebView method by name through reflection; nothing happens when
     * webView is null, and a missing method or one that throws is swallowed so the lifecycle call
     * goes on.
     */
    private void invokeWebViewMethod(String name) {
        if (webView != null) {
            // looked up by name; failures are ignored
            try {
                final Method method = WebView.class.getMethod(name);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }
    
    private static boolean isArchiveUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!"file".equals(uri.getScheme()) || segments == null || segments.size() < 2
                || !"android_asset".equals(segments.get(0)) || !"Html82801".equals(segments.get(1))) {
            return false;
        }
        // Any ".." segment is rejected, so a path such as /Html82801/../other that begins in the
        // folder cannot climb out of it.
        for (String segment : segments) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expanding the refresh item's action view serves as the loading indicator; before the menu
     * exists this does nothing, and onCreateOptionsMenu starts it again if a page is already
     * loading.
     */
    protected final void startRefreshAnimation() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html82801_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // resolve the theme if it is not set yet
        if (themeId == -1) {
            themeId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Html82801_activity_title);
                            
        // The sync manager must exist before onPause, onResume and onPageFinished call getInstance
        // on it.
        CookieSyncManager.createInstance(this);
        
        webView = findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient());
        
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        
        UrlLoadingClient urlClient = new UrlLoadingClient();
        webView.setWebViewClient(urlClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Keeps the web databases inside the app's private data directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        // Downloads go to any app that can view the URL with its MIME type; when none is found,
        // IntentHelper.openUrl is tried instead.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.parse(url), mimetype);

                try {
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    IntentHelper.openUrl(webView.getContext(), url);
                }
            }
        });
        
        String startingUrlFromIntent = "";
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is null when absent, which the check below treats the same as empty.
            startingUrlFromIntent = intent.getStringExtra(IntentHelper.NAVIGATION_PAGE);
        }
        if (startingUrlFromIntent == null || startingUrlFromIntent.equals("")) {
            if (savedInstanceState != null) {
                // State is restored only when the activity is recreated without an extra, and this
                // replaces loading the default page.
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html82801_webview_content));
            }
        }
        else { //load URL from intent
            String url = "file:///android_asset/Html82801" + startingUrlFromIntent;
            if (isArchiveUri(Uri.parse(url))) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(getString(R.string.Html82801_webview_content));
            }
        }

        // The banner goes into the layout's own ad container under the web content.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.show(this, adLayout, AdConfig.AdUnits.BANNER);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);

        // Kept so that the page callbacks can start and stop its animation.
        refreshMenuItem = menu.findItem(R.id.refresh);

        if (pageLoading) {
            startRefreshAnimation();
        }

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key walks the WebView history first; only when there is no page to go back to
        // does the default handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        invokeWebViewMethod("onPause");

        // Paired with startSync in onResume, so cookies sync only while the activity is in the
        // foreground.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the code that ChromeClient uses when it requests LOCATION_PERMISSIONS.
            case 1:
                if (geolocationCallback != null && geolocationOrigin != null) {
                    // Granted only if there is at least one result and every result is granted:
                    // [GRANTED, DENIED] gives false, and an empty array, as for an interrupted
                    // request, also gives false.
                    boolean allGranted = false;

                    if (grantResults.length > 0) {
                        allGranted = true;
                        for (int result : grantResults) {
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                allGranted = false;
                                break;
                            }
                        }
                    }

                    // The last argument false means the decision is not retained, so the origin is
                    // asked again the next time.
                    geolocationCallback.invoke(geolocationOrigin, allGranted, false);
                    geolocationCallback = null;
                    geolocationOrigin = null;
                    break;
                }
                // no pending request: falls through to the default handling

            default:
                // Reached for any other request code, and for code 1 when no prompt is waiting.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");

        CookieSyncManager.getInstance().startSync();
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the state of the WebView
        super.onSaveInstanceState(savedInstanceState);
        // Writes the WebView history into the same bundle that onCreate restores from.
        webView.saveState(savedInstanceState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    private static String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private final class UrlLoadingClient extends WebViewClient {
        /**
         * The last URL this client let load or handed off; the about:blank branch replays or
         * reloads it.
         */
        String lastUrl = "";

        private UrlLoadingClient() {
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The API 24+ callback; both overloads end up in handleUri.
            return handleUri(view, request.getUrl());
        }

        @Deprecated
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result;
            if (url != null && ! url.equals("")) {
                result = handleUri(view, Uri.parse(url));
            }
            else {
                lastUrl = url;
                result = true;
            }
            return result;
        }

        /**
         * Returns true when the client has dealt with the URL itself, so the WebView does not load
         * it, and false to let the WebView load it. Internal links are checked first, then the
         * intent schemes, then openExternally, then the in-view default.
         */
        private boolean handleUri(WebView view, Uri uri) {
            String url;
            boolean result = true;
            Uri intentUri = null;
            String scheme = uri.getScheme();
            url = uri.toString();

            // A failed internal open only shows a toast; the URL still counts as handled.
            if (UriChecks.isInternalLink(uri)) {
                if (!IntentHelper.openUri(Html82801.this, uri)) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.failed_to_open_url,
                                    UriChecks.toDisplayString(uri)),
                            Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
            } else if ("tel".equals(scheme)) {
                // A dial link is trimmed, decoded and stripped of its fragment; launchIntent shows
                // the dialer message if nothing can take it.
                launchIntent(Intent.ACTION_DIAL, UriIntents.applyFlags(uri, UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DECODE | UriIntents.DROP_FRAGMENT), R.string.dialer_not_available);
            } else if ("mailto".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriIntents.applyFlags(uri, UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DROP_FRAGMENT), R.string.no_email_clients_configured);
            } else if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriIntents.applyFlags(uri, UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DROP_FRAGMENT), R.string.no_app_found_to_open_map_location);
            } else if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriIntents.applyFlags(uri, UriIntents.MARKET_FLAGS | UriIntents.TRIM | UriIntents.DECODE | UriIntents.DROP_FRAGMENT), R.string.no_app_found_to_open_market_link);
            } else if ("vnd.youtube".equals(scheme)) {
                // A video link is rewritten to a browser URI before it is launched.
                launchIntent(Intent.ACTION_VIEW, UriIntents.toBrowserUri(uri), R.string.no_app_found_to_open_url);
            } else if (openExternally) {
                String fallbackUrl = null;
                try {
                    // With openExternally on, local URIs still load in the WebView, and all others
                    // are opened outside as browser URIs.
                    if (!UriChecks.isLocalUri(uri)) {
                        intentUri = UriIntents.toBrowserUri(uri);
                        fallbackUrl = intentUri.toString();
                        try {
                            IntentHelper.openUrl(view.getContext(), fallbackUrl);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.no_app_found_to_open_url,
                                    Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = fallbackUrl;
                    } else {
                        lastUrl = url;
                        result = false;
                    }
                } catch (Exception ex) {
                    if (UriChecks.isLocalUri(uri)) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url,
                                        UriChecks.shortenForDisplay(UriChecks.toDisplayString(uri))),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    } else if (intentUri != null) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url,
                                        UriChecks.toDisplayString(intentUri)),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = fallbackUrl;
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url,
                                        UriChecks.toDisplayString(uri)),
                                Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                    }
                }
            } else {
                // This exact asset URL is always left for the WebView to load.
                if ("file:///android_asset/webkit/".equals(url)) {
                    result = false;
                } else if ("about:blank".equalsIgnoreCase(url)) {
                    boolean handle = false;
                    Uri last = Uri.parse(lastUrl);
                    if (last != null) {
                        String lastScheme = last.getScheme();
                        if ("andromo".equals(lastScheme) || "tel".equals(lastScheme)
                                || "mailto".equals(lastScheme) || "geo".equals(lastScheme)
                                || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme)) {
                            handle = true;
                        }
                    }
                    if (handle) {
                        handleUri(view, last);
                    } else {
                        view.loadUrl(lastUrl);
                    }
                } else {
                    // A plain link: record it and let the WebView load it.
                    lastUrl = url;
                    result = false;
                }
            }
            return result;
        }

        /**
         * lastUrl is set before the launch is tried, so the about:blank replay sees this URI even
         * if it fails. Any exception shows the given message, unless its resource id is 0, and
         * returns false.
         */
        private boolean launchIntent(String action, Uri uri, int exceptionMsgResId) {
            boolean result = false;
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                result = true;
            } catch (Exception ex) {
                if (exceptionMsgResId != 0) {
                    Toast.makeText(getApplicationContext(),
                            exceptionMsgResId,
                            Toast.LENGTH_SHORT).show();
                }
            }
            return result;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears the flag and collapses the indicator when a page finishes, then flushes
            // cookies with sync.
            pageLoading = false;

            if (refreshMenuItem != null) {
                android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
            }

            CookieSyncManager.getInstance().sync();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The flag lets onCreateOptionsMenu start the animation if the menu is created while a
            // page is loading.
            pageLoading = true;

            startRefreshAnimation();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    private final class ChromeClient extends WebChromeClient {
        private ChromeClient() {
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size; for example, an estimate of 5 MB gives a quota of
            // 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback geolocationPermissionsCallback) {
            // With geolocation off, the prompt is denied without asking the user.
            if (! geolocationEnabled) {
                geolocationPermissionsCallback.invoke(origin, false, false);
                return;
            }

            // Allowed at once only when both fine and coarse location are already granted.
            if (ContextCompat.checkSelfPermission(Html82801.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(Html82801.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                geolocationPermissionsCallback.invoke(origin, true, false);
            } else {
                // callback will be invoked in onRequestPermissionsResult
                geolocationCallback = geolocationPermissionsCallback;
                geolocationOrigin = origin;

                // show our prompt
                if (ActivityCompat.shouldShowRequestPermissionRationale(Html82801.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(Html82801.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    // The explanation dialog is shown only when the system says to explain either
                    // permission.
                    final String message = getString(R.string.location_permission_request);

                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Positive starts the system request, and its answer arrives
                                    // in onRequestPermissionsResult under code 1.
                                    ActivityCompat.requestPermissions(Html82801.this, LOCATION_PERMISSIONS, 1);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Negative, like cancelling, denies the stored callback
                                    // directly.
                                    geolocationCallback.invoke(geolocationOrigin, false, false);
                                    break;
                            }
                        }
                    };

                    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            geolocationCallback.invoke(geolocationOrigin, false, false);
                        }
                    };

                    new android.support.v7.app.AlertDialog.Builder(Html82801.this)
                            .setMessage(message)
                            .setPositiveButton(onClickListener)
                            .setNegativeButton(onClickListener)
                            .setOnCancelListener(cancelListener)
                            .create()
                            .show();

                } else {
                    // No explanation needed, so the system request starts straight away.
                    ActivityCompat.requestPermissions(Html82801.this, LOCATION_PERMISSIONS, 1);
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        // This layout supplies the webView1 and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.webview_main);
    }
}
