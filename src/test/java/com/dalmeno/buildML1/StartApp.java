/*
 * Resolves this app's launcher activity through the package manager and builds it with
 * Robolectric. It then prints what that screen holds: the activity name, the action-bar title, the
 * URL the WebView last loaded, each options-menu title and the unit id of any banner in the ad
 * layout.
 */
package com.dalmeno.buildML1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.BannerView;

/**
 * Starts the app as Android does (Robolectric is the host here) and prints what the launcher's
 * screen shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Limiting the intent to this package makes resolveActivity return this app's own launcher
        // entry, whose class name is then loaded by reflection.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo;
        launch.setClassName(info.packageName, info.name);
        // setup drives the activity through create, start, resume and visible, so the menu and
        // views read below already exist.
        Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch)
                .setup().get();

        System.out.println("Screen: " + info.name);
        System.out.println("Title: " + screen.getActionBar().getTitle());
        System.out.println("Page: " + shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl());
        Menu menu = shadowOf(screen).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Menu item: " + menu.getItem(i).getTitle());
        }
        // An empty layout prints none; otherwise only the first child is read, cast to BannerView.
        ViewGroup ads = screen.findViewById(R.id.contentAdLayout);
        System.out.println("Banner in contentAdLayout: "
                + (ads.getChildCount() > 0 ? "unit " + ((BannerView) ads.getChildAt(0)).getUnitId() : "none"));
    }
}
