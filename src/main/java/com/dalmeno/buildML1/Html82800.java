/*
 * Shows bundled HTML pages in a WebView, sends taps on app-specific links to other apps, and
 * handles the WebView's geolocation prompts through Android runtime permissions. onCreate sets up
 * the WebView, installs PermissionChromeClient and LinkWebViewClient, and picks the first page: an
 * asset path from the navigation intent, then any saved WebView state, then the default URL
 * resource. LinkWebViewClient's page callbacks and the options menu share pageLoading and
 * refreshItem, so the refresh indicator stays correct whichever of them runs first. A geolocation
 * prompt that needs permissions keeps its callback and origin in pendingLocationCallback and
 * pendingOrigin until the explainer dialog or onRequestPermissionsResult (request code 1) answers
 * it. onPause and onResume pass the lifecycle on to the WebView and stop or start cookie syncing.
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
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Activity that displays an HTML archive in a WebView.
 */
public class Html82800 extends AndromoActivity {
	/***** Constants     *****/
    
    private static String[] locationPermissions = new String[] {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };
    
	/***** Properties     *****/
	
	WebView webView;
	/**
	 * Stays null until onCreateOptionsMenu runs, so every use checks for null first; page
	 * callbacks can fire before the menu exists.
	 */
	MenuItem refreshItem;
	/**
	 * -1 means the theme has not been resolved yet; onCreate resolves it only in that case.
	 */
	int themeStyle = -1;

	/***** Private Properties     *****/

	private static ActivityHelper activityHelper = new ActivityHelper();

	private int savedIndex = -1;
	private boolean externalLinks = false;
	/**
	 * Set by onPageStarted and cleared by onPageFinished, so a menu created in the middle of a
	 * load can still show the refreshing state.
	 */
	private boolean pageLoading = false;
	/**
	 * Controls both the WebView geolocation setting in onCreate and the prompt handler. With the
	 * false it starts with, every prompt is denied at once.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Controls five zoom and viewport settings in onCreate together, so pinch zoom and overview
	 * scaling switch on or off as one.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Holds a geolocation request between the prompt and the permission result.
	 * onRequestPermissionsResult clears it once it has answered.
	 */
	private GeolocationPermissions.Callback pendingLocationCallback = null;
	private String pendingOrigin = null;
	
	/***** Private Instance Classes     *****/

	private final class PermissionChromeClient extends WebChromeClient {
	    @Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, 
				long currentQuota, long estimatedSize,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size, so a database estimated at 5 MB gets a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
        
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Deny location access when geolocation is disabled.
            if (!geolocationEnabled) {
                // The final false tells WebView not to remember the decision, so the origin's next
                // request prompts again.
                callback.invoke(origin, false, false);
                return;
            }

            // If the app has both permissions, we can simply invoke the callback immediately.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(Html82800.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    android.support.v4.content.ContextCompat.checkSelfPermission(Html82800.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Both location permissions are already held, so the origin is allowed now and no
                // system dialog appears.
                callback.invoke(origin, true, false);
            }
            else {
                // Need to request the permission - store information we'll need later.
                pendingLocationCallback = callback;
                // Kept because the answer comes later, in onRequestPermissionsResult or in the
                // dialog listeners below.
                pendingOrigin = origin;

                // Without a rationale to show, request the permissions directly.
                if (false == (ActivityCompat.shouldShowRequestPermissionRationale(Html82800.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(Html82800.this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
                    // We can request both permission in a single system call.  This should trigger the interaction with the user.
                    ActivityCompat.requestPermissions(Html82800.this, locationPermissions, 1);
                }
                else {
                    // Show an explainer before requesting the location permissions.
                    String explainerMessage = getString(R.string.location_permission_request);
                    // A rationale is due for at least one permission, so an explainer dialog comes
                    // first and the system request happens only after the user accepts it.
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html82800.this);
                    android.content.DialogInterface.OnClickListener handler = new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // One listener serves both buttons; any other button value does
                            // nothing, and the pending callback stays unanswered.
                            switch (whichButton) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Request both permissions in a single system call.  This will actually trigger the user interaction.
                                    ActivityCompat.requestPermissions(Html82800.this, locationPermissions, 1);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // User has not allowed the use of the location permissions of the device.  Respond as if we don't 
                                    // have permission.
                                    pendingLocationCallback.invoke(pendingOrigin, false, false);
                                    break;
                            }
                        }
                    };
                    // Dismissing the dialog by back or an outside tap would otherwise leave the
                    // WebView's request waiting with no answer.
                    android.content.DialogInterface.OnCancelListener cancelListener = new android.content.DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Treat cancelling the dialog the same as denying the permission.
                            pendingLocationCallback.invoke(pendingOrigin, false, false);
                        }
                    };
                    // The same handler is passed for both buttons, and the switch above tells them
                    // apart.
                    android.support.v7.app.AlertDialog dialog = builder.setMessage(explainerMessage)
                            .setPositiveButton(handler)
                            .setNegativeButton(handler)
                            .setOnCancelListener(cancelListener).create();
                    dialog.show();

                }
            }
        }
	}

	/**
	 * Show activity refreshing state
	 */
	protected final void setRefreshing() {
		// Expanding the action view on the refresh item is what shows the loading state. Before
		// the menu is inflated there is nothing to expand.
		if (refreshItem != null)
			android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
	}

	/***** Public Properties     *****/

	@Override
	protected String getActivityTitleForAnalytics() {
		// The analytics title is the same string resource as the toolbar title set in onCreate.
		return getString(R.string.Html82800_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "HTML Archive";
	}
	
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// The parent activity class names come from a resource array rather than from code.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Check if parent activity is available
	 */
	@Override
	protected boolean isParentReachable() {
		// The helper decides reachability; the "material" argument is passed through as given.
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	/***** Overridden Methods *****/

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		// Resolves the theme only while it is still unset, so a value set before onCreate is kept.
		if (themeStyle == -1)
			themeStyle = ThemeResolver.resolve(this);

		setToolbarTitle(R.string.Html82800_activity_title);

		// Must exist before CookieSyncManager.getInstance() is called in onResume, onPause and
		// onPageFinished.
		CookieSyncManager.createInstance(this);

		// Create the webview
		webView = findViewById(R.id.webView1);
		// Installed before any load, so quota and geolocation callbacks from the first page
		// already reach PermissionChromeClient.
		webView.setWebChromeClient(new PermissionChromeClient());
        
		if (geolocationEnabled) {
			// Enable geolocation data in WebView to track if needed
			webView.getSettings().setGeolocationEnabled(true);
		}
		
		// From here on, every link the page navigates to goes through handleUrl before the WebView
		// loads it.
		webView.setWebViewClient(new LinkWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// The path is built from the package name, so this app gets
		// /data/data/com.dalmeno.buildML1/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		
		// The mixed-content and third-party-cookie APIs exist only from Lollipop (API 21).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		
		// Plugin state is set only above Eclair MR1 (API 7).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		// Zoom gestures stay on while the on-screen +/- buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// A download is handed to whatever app handles its MIME type. If none does, the URL is
		// opened through IntentHelper instead.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, 
					String contentDisposition, String mimetype, 
					long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					IntentHelper.openUrl(webView.getContext(), url);
				}
			}
		});

		// Starts empty, so a null intent falls through to restoring state or loading the default
		// page.
		String html = "";

		Intent intent = getIntent(); // intent: Navigation intent
		if (intent != null) {
			// The extra can be missing and return null; the check below treats null and "" the
			// same way.
			html = intent.getStringExtra(IntentHelper.NAVIGATION_PAGE);
		}

		if (html != null && !html.equals("")) 
		{
			webView.loadUrl("file:///android_asset/Html82800" + html);
		}
		else
		{
			// Restore saved webview, if available
			if (savedInstance != null)
			{
				// Saved history is restored only when the intent names no page; a named page wins
				// over saved state.
				webView.restoreState(savedInstance);
			}
			else
			{
				// Use default url
				webView.loadUrl(getString(R.string.Html82800_webview_content));
			}
		}

		AdBanner.show(this, findViewById(R.id.contentAdLayout), AdConfig.AdUnits.BANNER);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// The menu may be created after a page has started loading, so the current loading state
		// is applied here.
		refreshItem = menu.findItem(R.id.refresh);
		if (pageLoading)
			setRefreshing();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first steps through WebView history. Only when there is no history left does the
		// key go to the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.refresh:
			// The refresh item is consumed even when there is no WebView to reload.
			if (webView != null)
				webView.reload();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Invoke WebView method to pause rendering
	 */
	protected void onPause () {
		super.onPause();

		// The WebView's public no-argument onPause is called by name; any reflection failure is
		// ignored and pausing carries on.
		invokeWebViewMethod("onPause");

		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {

		// Determine what permissions we asked for and handle the result.
		switch (requestCode) {
		case 1:
			// Check pending data to make sure it is available.
			if (pendingLocationCallback == null || pendingOrigin == null) {
				// No pending geolocation request to answer, for example after one was already
				// resolved, so the base class handles the result.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				return;
			}

			// Get the user's decision.
			boolean permissionGranted = ( grantResults.length > 0 );
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					permissionGranted = false;
					break;
				}
			}

			// Report to the webview and drop references.
			pendingLocationCallback.invoke(pendingOrigin, permissionGranted, false);
			// Cleared so that a later result cannot invoke a callback that has already been
			// answered.
			pendingLocationCallback = null;
			pendingOrigin = null;
			break;
		default:
			// Any other request is handled by the base class.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Mirrors onPause: resumes WebView timers and rendering by reflection, then restarts
		// cookie syncing.
		invokeWebViewMethod("onResume");
		
		CookieSyncManager.getInstance().startSync();
	}

	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves WebView history into the bundle that onCreate restores when there is no navigation
		// page.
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
	
	/***** Protected Methods      *****/

	@Override
	protected void setContentView() {
		// The layout has to provide webView1 and contentAdLayout, because onCreate looks up both.
		setContentView(R.layout.webview_main);
	}
	
	
	/***** Private Methods      *****/

	private final void invokeWebViewMethod(String name) {
		if (webView != null) {
			try {
				// getMethod with only a name finds a public method with no parameters.
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	
	/***** Private Instance Classes       *****/

	private final class LinkWebViewClient extends WebViewClient {
		/***** Private Properties      *****/

		String lastUrl = "";

		/***** Private Methods       *****/

		private boolean handleUrl(WebView view, Uri uri)
		{
			// true tells WebView not to load the URL because it was handled here; false lets it
			// load. Branch order matters: internal links, then the fixed schemes, then
			// external-link handling, then the special URLs.
			boolean consumed = true;
			String uriString = "";

			final String scheme = uri.getScheme();
			uriString = uri.toString();

            if (UriChecks.isInternalLink(uri)) {
                if (!IntentHelper.openUri(Html82800.this, uri)) {
                    String description = UriChecks.toDisplayString(uri);
                    String defaultMessage = getString(R.string.failed_to_open_url, description);
                    Toast.makeText(getApplicationContext(), defaultMessage,
                            Toast.LENGTH_SHORT)
                            .show();
                }
                // lastUrl records the last navigation target so an about:blank load can replay it.
                lastUrl = uri.toString();
			} else if ("tel".equals(scheme)) {
                // tel: links open the dialer, not a direct call. The number is trimmed, decoded
                // and has its fragment removed.
                launchIntent(Intent.ACTION_DIAL, UriIntents.applyFlags(uri, UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DECODE | UriIntents.DROP_FRAGMENT),
						R.string.dialer_not_available);
			} else if ("mailto".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriIntents.applyFlags(uri, UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DROP_FRAGMENT), R.string.no_email_clients_configured);
			} else if ("geo".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriIntents.applyFlags(uri, UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DROP_FRAGMENT), R.string.no_app_found_to_open_map_location);
			} else if ("market".equals(scheme)) {
                launchIntent(Intent.ACTION_VIEW, UriIntents.applyFlags(uri, UriIntents.MARKET_FLAGS | UriIntents.TRIM | UriIntents.DECODE | UriIntents.DROP_FRAGMENT), R.string.no_app_found_to_open_market_link);
			} else if ("vnd.youtube".equals(scheme)) {
                // YouTube app links are turned into browser URIs before launch.
                launchIntent(Intent.ACTION_VIEW, UriIntents.toBrowserUri(uri), R.string.no_app_found_to_open_url);
			} else if (externalLinks) {
                // Stays null until conversion succeeds, which lets the catch block tell a
                // conversion failure from a launch failure.
                Uri httpUri = null;
				try {
                    // Non-local addresses open in an outside app and the WebView does not load
                    // them. Local ones fall through and load inside the WebView.
                    if (!UriChecks.isLocalUri(uri)) {
                        httpUri = UriIntents.toBrowserUri(uri);
                        uriString = httpUri.toString();
                        try {
                            IntentHelper.openUrl(view.getContext(), uriString);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        lastUrl = uriString;
                    } else {
                        lastUrl = uriString;
                        // Returning false lets the WebView load this local URI itself.
                        consumed = false;
					}
				} catch (Exception ex) {
                    // Chooses which address to report. A local URI is described in shortened form, a
                    // converted address is described if conversion succeeded, and otherwise the
                    // original is described.
                    if (UriChecks.isLocalUri(uri)) {
                        String description;
                        description = UriChecks.shortenForDisplay(UriChecks.toDisplayString(uri));
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, description),
                                Toast.LENGTH_SHORT)
                                .show();
                        lastUrl = uriString;
                    } else if (httpUri != null) {
                        // Show the converted address that could not be opened.
                        String description;
                        description = UriChecks.toDisplayString(httpUri);
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, description),
                                Toast.LENGTH_SHORT)
                                .show();
                        lastUrl = uriString;
                    } else {
                        // Show the original address that could not be opened.
                        String description;
                        description = UriChecks.toDisplayString(uri);
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.failed_to_open_url, description),
                                Toast.LENGTH_SHORT)
                                .show();
                        lastUrl = uriString;
                    }
				}   
			} else if ("file:///android_asset/webkit/".equals(uriString)) {
				// The WebView's own asset path always loads normally.
				consumed = false;
			} else if ("about:blank".equalsIgnoreCase(uriString)) {
				// about:blank replays lastUrl. A last target like "tel:123" with an app scheme
				// goes through handleUrl again and relaunches the dialer; anything else is loaded
				// in the WebView. This branch returns true, so about:blank itself is never shown.
				Uri pendingUrl = Uri.parse(lastUrl);
				if (pendingUrl != null) {
					final String pendingScheme = pendingUrl.getScheme();
					boolean canAutoLaunch = "andromo".equals(pendingScheme) || "tel".equals(pendingScheme) || "mailto".equals(pendingScheme) || "geo".equals(pendingScheme) || "market".equals(pendingScheme) || "vnd.youtube".equals(pendingScheme);
					if (canAutoLaunch)
						handleUrl(view, pendingUrl);
					else
						view.loadUrl(lastUrl);
				} else 
					view.loadUrl(lastUrl);
			} else {
				// Any other URL loads in the WebView and becomes the replay target for
				// about:blank.
				lastUrl = uriString;

				consumed = false;
			}
			return consumed;

		}

		/**
		 * Records the URI before launching, so about:blank can replay it even if the launch fails.
		 * Any exception shows the given message unless messageId is 0. Callers ignore the return
		 * value.
		 */
		private boolean launchIntent(String action, Uri uri , int messageId) {
			boolean succeeded = false;
			lastUrl = uri.toString();
			try
			{
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				succeeded = true;
			}
			catch(Exception ex)
			{
				if (messageId != 0)
					Toast.makeText(getApplicationContext(),
						messageId, Toast.LENGTH_SHORT)
						.show();
			}

			return succeeded;
		}

		/***** Overridden Public Methods       *****/

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(final WebView view, String url) {
			// Cleared here so that a menu created afterwards does not show the refreshing state.
			pageLoading = false;
			if (refreshItem != null)
				android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);

			// Writes cookies from the finished page to storage now, rather than waiting for the
			// next sync.
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			// setRefreshing does nothing until the menu exists; onCreateOptionsMenu then uses
			// pageLoading to catch up.
			pageLoading = true;
			setRefreshing();
		}

		@Override
		public void onReceivedError(WebView view,
				int errorCode,
				String description,
				String failingUrl) {
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {

			return super.shouldInterceptRequest(view, url);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// On API 24+ WebView calls this overload, which routes the request's Uri through the
			// same handleUrl as the older overload.
			return handleUrl(view, request.getUrl());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean consumed = true;
			// A null or empty URL is consumed, so the WebView loads nothing, and it is still
			// stored as lastUrl.
			if (url != null && !url.equals("")) {
				Uri uri = Uri.parse(url);
				consumed = handleUrl(view, uri);
			} else {
				lastUrl = url;
			}

			return consumed;
		}
	}
}
