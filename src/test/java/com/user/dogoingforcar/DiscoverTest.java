/*
 * Checks the discover tab of HomePage. Each row starts a web screen, and the test reads the title
 * of the page that screen's WebView loaded by fetching it from the backend over HTTP. The helpers
 * chain: tapRow clicks and captures the started intent, the test starts that screen with it,
 * loaded reads the WebView's last URL, and pageTitle downloads it. The second test checks that the
 * map tab builds its URL from a simulated GPS fix and hides the loading dialog once progress
 * reaches 100.
 */
package com.user.dogoingforcar;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.user.dogoingforcar.activity.DetailWebView;
import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.activity.MapWebView;
import com.user.dogoingforcar.activity.WebViewViewpage;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.views.CircleDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverTest extends ProfileTestBase {

    /** Taps a row of HomePage's discover tab; answers the intent it starts. */
    private static Intent tapRow(HomePage home, int row) {
        home.findViewById(row).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The title of the page the backend serves at this address. */
    private static String pageTitle(String url) throws IOException {
        // Reads the whole body as UTF-8 and cuts between the first <title> and </title>; 7 is the
        // length of "<title>". A page with no title makes indexOf return -1, and substring then
        // throws.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), "UTF-8");
            return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        }
    }

    // Each discover row opens its page; the list pages at the current location.
    @Test
    public void rowsOpenTheirPagesAtTheCurrentLocation() throws IOException {
        // The shared location is set directly rather than through a fix. The URLs checked below
        // must contain these values.
        DoGoingForCarApplication.locationEntity.lontitude = "113.33";
        DoGoingForCarApplication.locationEntity.latitude = "23.12";
        DoGoingForCarApplication.locationEntity.Address = "广州";
        HomePage home = start(HomePage.class);
        clickText(home, "发现");
        int[] rows = {R.id.ll_ill_query, R.id.ll_insurance, R.id.ll_bank, R.id.ll_super_market, R.id.ll_gas_station, R.id.ll_parking_lot};
        String[] titles = {"违章查询", "保险服务", "查询银行", "超市便利", "加油站点", "停车场"};
        for (int i = 0; i < rows.length; i++) {
            Intent intent = tapRow(home, rows[i]);
            // Rows 0 and 1 open DetailWebView; the other four open WebViewViewpage.
            Class<? extends Activity> screen = i < 2 ? DetailWebView.class : WebViewViewpage.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            Activity page = start(screen, intent);
            assertEquals(titles[i], pageTitle(loaded(page)));
            // Only the first three pages show the intent's title text first.
            if (i < 3) {
                assertTrue(shownTexts(page).startsWith(intent.getStringExtra("title") + "\n"));
            }
            // The location query is checked from row 2 on, with the address set above in
            // URL-encoded form. The URL is the failure message.
            assertTrue(loaded(page), i < 2 || loaded(page).contains("longitude=113.33&latitude=23.12&address=%E5%B9%BF%E5%B7%9E"));
        }
    }

    // The map rows show 列表 / 地图 tabs; 地图 opens the map at the device's location, loading shown until loaded.
    @Test
    public void mapTabOpensTheMapAtTheDeviceLocation() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated before any screen starts. The map URL is expected to carry it,
        // longitude first.
        shadowOf(lm).simulateLocation(fix);

        HomePage home = start(HomePage.class);
        clickText(home, "发现");
        WebViewViewpage page = start(WebViewViewpage.class, tapRow(home, R.id.ll_gas_station));
        // Exactly the two tab labels are shown, with no other text.
        assertEquals("列表\n地图\n", shownTexts(page));
        clickText(page, "地图");
        MapWebView map = start(MapWebView.class, shadowOf(page).getNextStartedActivity());
        assertTrue(loaded(map), loaded(map).contains("gasstaionmap.html?longitude=120.15&latitude=30.25"));
        assertEquals("加油站点地图", pageTitle(loaded(map)));
        WebView web = map.findViewById(R.id.webview);
        // The shared CircleDialog instance has been showing since the map opened.
        assertTrue(CircleDialog.getInstance().dlg.isShowing());
        // The chrome client's progress callback is called by hand with 100.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
        assertFalse(CircleDialog.getInstance().dlg.isShowing());
    }
}
