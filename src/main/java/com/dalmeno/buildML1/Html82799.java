/*
 * Shows an HTML page in a WebView activity, loading on creation a bundled asset page named by a
 * launch extra, a saved WebView state, or a URL from string resources, in that order of
 * preference. A WebViewClient inner class routes each navigation: tel, mailto, geo, market and
 * vnd.youtube links become Android intents, and other links load in place or, when the external
 * flag is set, go to a browser. It remembers the last URL so a blank page can replay it. A
 * WebChromeClient inner class answers page geolocation prompts by checking runtime location
 * permissions, parking the callback in shared fields until onRequestPermissionsResult answers it.
 * Page-load callbacks expand and collapse the refresh item's action view as a loading indicator,
 * and lifecycle methods pause, resume and save the WebView along with cookie syncing.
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
import android.support.v4.view.MenuItemCompat;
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

public class Html82799 extends AndromoActivity
{
  WebView webView;
  MenuItem refreshItem;
  /**
   * -1 means not yet resolved; onCreate resolves the theme only while it still holds -1.
   */
  int themeId = -1;
  private int pendingCode = -1;
  /**
   * When true, handleUrl sends non-local links to an external browser instead of loading them in
   * this WebView.
   */
  private boolean openLinksExternally = false;
  /**
   * Set by onPageStarted and cleared by onPageFinished; onCreateOptionsMenu reads it so a menu
   * built mid-load still shows the loading indicator.
   */
  private boolean pageLoading = false;
  /**
   * Gates both the WebView geolocation setting in onCreate and the prompt handling; while false
   * every page prompt is denied.
   */
  private boolean geolocationEnabled = false;
  /**
   * One switch drives built-in zoom controls, zoom support, overview mode and wide viewport in
   * onCreate.
   */
  private boolean zoomEnabled = true;
  /**
   * Holds the page's callback while a permission request or rationale dialog is open; a second
   * prompt overwrites it, and onRequestPermissionsResult clears it after answering.
   */
  private GeolocationPermissions.Callback pendingGeoCallback = null;
  private String pendingGeoOrigin = null;
  /**
   * Both are requested together under request code 1, the code onRequestPermissionsResult matches.
   */
  private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
  private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();
  
  private final class PageWebViewClient
    extends WebViewClient
  {
	/**
	 * Starts empty and is set by most branches of handleUrl and by startIntent; the about:blank
	 * branch reads it to replay the last link.
	 */
	String lastUrl = "";
	
    private PageWebViewClient() {}
    
    /**
     * The result follows the WebViewClient contract: true stops the WebView from loading the URI,
     * false lets it load. Branch order matters: the internal-link check and the special schemes
     * come before openLinksExternally, so those links become intents even when external opening is
     * on.
     */
    private boolean handleUrl(WebView view, Uri uri)
    {
        String stringUri = uri.toString();
        String scheme = uri.getScheme();
        boolean intercepted = true;

        if (UriChecks.isInternalLink(uri)) {
        	
    		// On failure the user gets a toast with the display form of the URI; lastUrl is still
    		// updated either way.
    		if (!IntentHelper.openUri(Html82799.this, uri)) {
    			Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
    		}
    		
			lastUrl = uri.toString();
			intercepted = true;
		} else if ("tel".equals(scheme)) {

			// Handle tel: links ...
			int flags = UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DECODE | UriIntents.DROP_FRAGMENT;
			// Unlike the mailto and geo branches, tel links also get DECODE.
			Uri dialUri = UriIntents.applyFlags(uri, flags);
			startIntent(Intent.ACTION_DIAL, dialUri, R.string.dialer_not_available);
			intercepted = true;
		} else if ("mailto".equals(scheme)) {

			// Handle mailto: links ...
			int flags = UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DROP_FRAGMENT;
			Uri mailUri = UriIntents.applyFlags(uri, flags);
			startIntent(Intent.ACTION_VIEW, mailUri, R.string.no_email_clients_configured);
			intercepted = true;
		} else if ("geo".equals(scheme)) {

			// Handle geo: links ...
			int flags = UriIntents.BASE_FLAGS | UriIntents.TRIM | UriIntents.DROP_FRAGMENT;
			Uri mapUri = UriIntents.applyFlags(uri, flags);
			startIntent(Intent.ACTION_VIEW, mapUri, R.string.no_app_found_to_open_map_location);
			intercepted = true;
		} else if ("market".equals(scheme)) {

			// Handle market: links ...
			int flags = UriIntents.MARKET_FLAGS | UriIntents.TRIM | UriIntents.DECODE | UriIntents.DROP_FRAGMENT;
			// Market links use MARKET_FLAGS in place of BASE_FLAGS.
			Uri marketUri = UriIntents.applyFlags(uri, flags);
			startIntent(Intent.ACTION_VIEW, marketUri, R.string.no_app_found_to_open_market_link);
			intercepted = true;
		} else if ("vnd.youtube".equals(scheme)) {
			// The vnd.youtube URI is converted with toBrowserUri before the view intent is
			// launched.
			startIntent(Intent.ACTION_VIEW, UriIntents.toBrowserUri(uri), R.string.no_app_found_to_open_url);
			intercepted = true;
		} else if (openLinksExternally) {
    		Uri openInBrowserUri = null;
    		String openInBrowserUriStr = null;
    		
        	try {
        		// Only non-local URIs leave the app; local ones fall to the else branch and return
        		// false so the WebView loads them.
        		if (!UriChecks.isLocalUri(uri)) {
            		openInBrowserUri = UriIntents.toBrowserUri(uri);
            		openInBrowserUriStr = openInBrowserUri.toString();
        			
        			try {
        	            // ActivityNotFoundException is caught here so lastUrl and the result are
        	            // still set; any other exception goes to the outer catch.
        	            IntentHelper.openUrl(view.getContext(), openInBrowserUriStr);
        			}
        			catch (ActivityNotFoundException ex) {
    	    			Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        			}

        			lastUrl = openInBrowserUriStr;
        			intercepted = true;
        		}
    			else {
        			lastUrl = stringUri;
        			intercepted = false;
    			}
        	} catch (Exception e) {
        		// The toast text depends on how far the try got: the local URI, the browser URI if
        		// it was built, or the original URI. Every path returns true so the WebView does
        		// not load it.
        		if (UriChecks.isLocalUri(uri)) {
        			Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.shortenForDisplay(UriChecks.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
        			lastUrl = stringUri;
        			intercepted = true;
				} else if (openInBrowserUri != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.toDisplayString(openInBrowserUri)), Toast.LENGTH_SHORT).show();
					lastUrl = openInBrowserUriStr;
        			intercepted = true;
        		} else {
    				Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriChecks.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
    				lastUrl = stringUri;
        			intercepted = true;
        		}
        	}
		} else if ("file:///android_asset/webkit/".equals(stringUri)) {
			// This bundled asset folder URL is left for the WebView to load itself.
			intercepted = false;
		} else if ("about:blank".equalsIgnoreCase(stringUri)) {

			// Blank page: handle the last special-scheme link again, otherwise reload the last URL
			Uri lastUri = Uri.parse(lastUrl);
			// Example: after a tel link, startIntent stored the tel URI in lastUrl; if the page
			// then goes to about:blank, that scheme matches and handleUrl runs again, reopening
			// the dialer. For any other last URL the WebView reloads it. This branch keeps the
			// initial true result.
			boolean schemeOpened = false;

			if (lastUri != null) {
				String lastUriScheme = lastUri.getScheme();
				schemeOpened = "andromo".equals(lastUriScheme) || "tel".equals(lastUriScheme) || "mailto".equals(lastUriScheme) || "geo".equals(lastUriScheme)
						|| "market".equals(lastUriScheme) || "vnd.youtube".equals(lastUriScheme);
			}

			if (!schemeOpened) {
				view.loadUrl(lastUrl);
			} else {
				handleUrl(view, lastUri);
			}
		} else {
			// Ordinary links load in the WebView and become the remembered URL.
			lastUrl = stringUri;
			intercepted = false;
		}

		return intercepted;
    }
    
	/**
	 * lastUrl is set before the launch, so even a failed launch is what a later blank page
	 * replays. Any exception is caught, not only ActivityNotFoundException; a failureMessage of 0
	 * suppresses the toast. Returns whether startActivity returned normally.
	 */
	private boolean startIntent(String action, Uri uri, int failureMessage) {
		boolean opened = false;
		lastUrl = uri.toString();

		try {
			Intent newIntent = new Intent(action, uri);
			startActivity(newIntent);
			opened = true;
		} catch (Exception ex) {
			if (failureMessage != 0) {
				Toast.makeText(getApplicationContext(), failureMessage, Toast.LENGTH_SHORT).show();
			}
		}

		return opened;
	}
    
    @Override
	public final void onLoadResource(WebView view, String url) {
	}
    
    @Override
	public final void onPageFinished(WebView view, String url) {
		// Clears the loading flag, collapses the indicator and flushes cookies through the
		// CookieSyncManager created in onCreate.
		pageLoading = false;
		if (refreshItem != null) {
			MenuItemCompat.collapseActionView(refreshItem);
		}

		CookieSyncManager.getInstance().sync();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Marks loading and expands the refresh item's action view as a loading indicator.
		pageLoading = true;
		refreshMenuItem();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}
	
	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return super.shouldInterceptRequest(view, url);
	}

	/**
	 * The request-based overload, from API 24, passes the request Uri straight to handleUrl.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		return handleUrl(view, request.getUrl());
	}
	
    @Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// A null or empty URL is not loaded: it is stored as lastUrl and true is returned.
    	boolean intercepted = true;
    	
		if ((url != null) && (!url.equals("")))
    		intercepted = handleUrl(view, Uri.parse(url));
    	else
    	{
    		lastUrl = url;
    		intercepted = true;
    	}
    	
    	return intercepted;
    }
  }
  
  private final class GeoChromeClient extends WebChromeClient
  {
    private GeoChromeClient() {}
    
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
    {
      // Grants twice the estimated size, e.g. an estimate of 3 MB gives a 6 MB quota.
      quotaUpdater.updateQuota(2L * estimatedSize);
    }
    
    public final void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
    {
      if (geolocationEnabled)
      {
        // Both fine and coarse location must already be granted to allow at once; e.g. fine
        // granted and coarse denied takes the request path. The last false passed to invoke asks
        // the WebView not to retain the decision.
        int permissionGrantState = android.support.v4.content.ContextCompat.checkSelfPermission(Html82799.this, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean requestPermissionsNeeded = permissionGrantState != PackageManager.PERMISSION_GRANTED;
        
        permissionGrantState = android.support.v4.content.ContextCompat.checkSelfPermission(Html82799.this, Manifest.permission.ACCESS_COARSE_LOCATION);
        requestPermissionsNeeded = (requestPermissionsNeeded) || (permissionGrantState != PackageManager.PERMISSION_GRANTED);
        if (!requestPermissionsNeeded)
        {
          callback.invoke(origin, true, false);
        }
        else
        {
          pendingGeoCallback = callback;
          pendingGeoOrigin = origin;
          
          // The rationale dialog appears if either permission wants one. Its positive button
          // requests with the same code 1; the negative button and cancelling deny through the
          // parked callback.
          boolean showRationaleFine = ActivityCompat.shouldShowRequestPermissionRationale(Html82799.this, Manifest.permission.ACCESS_FINE_LOCATION);
          boolean showRationaleCoarse = ActivityCompat.shouldShowRequestPermissionRationale(Html82799.this, Manifest.permission.ACCESS_COARSE_LOCATION);
          
          boolean showRationale = (showRationaleFine) || (showRationaleCoarse);
          if (!showRationale)
          {
            ActivityCompat.requestPermissions(Html82799.this, locationPermissions, 1);
          }
          else
          {
            String rationaleMessage = getString(R.string.location_permission_request);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
            {
              public final void onClick(DialogInterface dialog, int which)
              {
                switch (which)
                {
                case DialogInterface.BUTTON_NEGATIVE: 
                  pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                  break;
                case DialogInterface.BUTTON_POSITIVE: 
                  ActivityCompat.requestPermissions(Html82799.this, locationPermissions, 1);
                  break;
                }
              }
            };
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
            {
              public final void onCancel(DialogInterface dialog)
              {
                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
              }
            };
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Html82799.this);
            builder.setMessage(rationaleMessage).setPositiveButton(listener).setNegativeButton(listener).setOnCancelListener(cancelListener).create().show();
          }
        }
      }
      else
      {
        callback.invoke(origin, false, false);
      }
    }
  }
  
  /**
   * Only request code 1 with a parked callback is consumed here; anything else goes to the
   * superclass. allowed ends true only when grantResults is non-empty and every entry is granted:
   * e.g. [GRANTED, DENIED] gives false, and an empty array gives false.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
    case 1: 
      if ((pendingGeoCallback != null) && (pendingGeoOrigin != null))
      {
        boolean allowed = false;
        if (grantResults.length > 0) {
          allowed = true;
        }
        for (int grantResult : grantResults) {
          if (grantResult != PackageManager.PERMISSION_GRANTED)
          {
            allowed = false;
            break;
          }
        }
        pendingGeoCallback.invoke(pendingGeoOrigin, allowed, false);
        // Cleared so a later result for the same code cannot answer the same prompt twice.
        pendingGeoCallback = null;
        pendingGeoOrigin = null;
        return;
      }
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  
  /**
   * Looks up the named public no-argument WebView method by reflection and invokes it on webView.
   * If the method is missing or the call fails, nothing happens. onPause and onResume use it.
   */
  private void callWebViewMethod(String methodName)
  {
    if (webView != null) {
      try
      {
        Method method = WebView.class.getMethod(methodName);
        method.invoke(webView);
      }
      catch (NoSuchMethodException e) {}catch (IllegalAccessException e) {}catch (InvocationTargetException e) {}
    }
  }
  
  /**
   * Returns false if the path, cut at the first '?' or '#' and percent-decoded, has a ".."
   * segment. Both '/' and '\' count as separators. Example: "/a/%2E%2E/b?x" is cut to
   * "/a/%2E%2E/b", decodes to "/a/../b" and is rejected. "/docs/page.html" passes.
   */
  private static boolean isPathInsideAssetFolder(String path)
  {
    int end = path.length();
    int query = path.indexOf('?');
    int fragment = path.indexOf('#');
    if (query >= 0 && query < end) {
      end = query;
    }
    if (fragment >= 0 && fragment < end) {
      end = fragment;
    }
    // Decoding before the split also catches encoded dots and slashes, such as "%2E%2E%2F".
    String decoded = Uri.decode(path.substring(0, end));
    for (String segment : decoded.split("[/\\\\]")) {
      // Tabs, CR and LF are removed anywhere in a segment and spaces are trimmed, so ".\t." or "
      // .. " also counts as "..".
      if ("..".equals(segment.replaceAll("[\\t\\r\\n]", "").trim())) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Before the menu exists refreshItem is null and this does nothing; onCreateOptionsMenu catches
   * up using pageLoading.
   */
  protected final void refreshMenuItem()
  {
    if (refreshItem != null) {
      MenuItemCompat.expandActionView(refreshItem);
    }
  }
  
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Html82799_activity_title);
  }
  
  protected String getActivityTypeForAnalytics()
  {
    return "HTML Archive";
  }
  
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (themeId == -1) {
      themeId = ThemeResolver.resolve(this);
    }
    setToolbarTitle(R.string.Html82799_activity_title);
    
    // Must run before the CookieSyncManager.getInstance calls in onPageFinished, onPause and
    // onResume, which throw if no instance was created.
    CookieSyncManager.createInstance(this);
    webView = findViewById(R.id.webView1);
    webView.setWebChromeClient(new GeoChromeClient());
    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }
    webView.setWebViewClient(new PageWebViewClient());
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // The database directory is built from the package name under the app's data folder.
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);
    // Mixed-content mode and third-party cookie settings exist from API 21.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      // Pages may mix secure and insecure content in compatibility mode, and third-party cookies
      // are accepted for this WebView.
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
    // The plugin setting is applied only above API 7.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setDisplayZoomControls(false);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);
    
    webView.setDownloadListener(new DownloadListener()
    {
      // Downloads open a viewer for the URL and its MIME type; if no activity handles that,
      // IntentHelper opens the URL instead.
      public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
      {
        Intent viewDownloadIntent = new Intent(Intent.ACTION_VIEW);
        viewDownloadIntent.setDataAndType(Uri.parse(url), mimetype);
        try
        {
        	startActivity(viewDownloadIntent);
        }
        catch (ActivityNotFoundException e)
        {
        	IntentHelper.openUrl(webView.getContext(), url);
        }
      }
    });
    String navPath = "";
    Intent launchIntent = getIntent();
    if (launchIntent != null) {
      navPath = launchIntent.getStringExtra(IntentHelper.NAVIGATION_PAGE);
    }
    if ((navPath != null) && (!navPath.equals("")) && isPathInsideAssetFolder(navPath))
    {
      String localUrl = "file:///android_asset/Html82799" + navPath;
      webView.loadUrl(localUrl);
    }
    else if (savedInstanceState != null)
    {
      webView.restoreState(savedInstanceState);
    }
    else
    {
      String remoteUrl = getString(R.string.Html82799_webview_content);
      webView.loadUrl(remoteUrl);
    }
    // The banner goes into the contentAdLayout view of this activity's layout.
    AdBanner.show(this, findViewById(R.id.contentAdLayout), AdConfig.AdUnits.BANNER);
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.webview_options_menu, menu);
    // The item is looked up after inflation; if a page is already loading, the indicator is shown
    // at once.
    refreshItem = menu.findItem(R.id.refresh);
    if (pageLoading) {
      refreshMenuItem();
    }
    return super.onCreateOptionsMenu(menu);
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean eventProcessed = false;
    // Back steps through WebView history before leaving the activity.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView.canGoBack()))
    {
      webView.goBack();
      eventProcessed = true;
    }
    else
    {
      eventProcessed = super.onKeyDown(keyCode, event);
    }
    return eventProcessed;
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    // Returns true even without a webView, so the refresh selection counts as handled either way.
    case R.id.refresh: 
      if (webView != null) {
        webView.reload();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  protected void onPause()
  {
    super.onPause();
    // Pauses the WebView and cookie syncing together; onResume reverses both in the same order
    // after the superclass call.
    callWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
  }
  
  protected void onResume()
  {
    super.onResume();
    callWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
  }
  
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // This saved state is used by onCreate only when no navigation extra is present.
    webView.saveState(outState);
  }
  
  protected void onStart()
  {
    super.onStart();
  }
  
  protected void onStop()
  {
    super.onStop();
  }
  
  protected void setContentView()
  {
    // The layout must contain the webView1 and contentAdLayout views that onCreate looks up.
    setContentView(R.layout.webview_main);
  }
  
  protected boolean isDetailActivity()
  {
    return false;
  }
  
  protected boolean isParentReachable()
  {
    // Delegates to the shared static helper, passing this activity and "material".
    return activityHelper.isParentReachable(this, "material");
  }
  
  protected boolean isToolbarEnabled()
  {
    return true;
  }
  
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }
}
