/*
 * Exercises three background paths against the backend stub. The first is the location service,
 * which records each fix in DoGoingForCarApplication.locationEntity and uploads points each minute
 * only for a logged-in driver. The second is the uncaught-exception handling, which posts the
 * crash trace once. The third is a JPush message broadcast that reloads the goods list. The fix
 * helper feeds a GPS location through the LocationManager shadow and idles the main looper, so
 * location listeners run before the test asserts.
 */
package com.user.dogoingforcar;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.user.dogoingforcar.activity.HomePage;
import com.user.dogoingforcar.application.DoGoingForCarApplication;
import com.user.dogoingforcar.utils.TimerPOIService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Background work: location upload, crash log, push messages. */
public class BackgroundTest extends AppTestBase {

    private static void fix(LocationManager lm, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Android treats a location lacking a wall-clock time or an elapsed-realtime stamp as
        // incomplete, so both are set.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The app starts the location service; each minute a logged-in driver's points go up.
    @Test
    public void truckLocationUploadedEachMinuteWhileLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        // This must be the first queued service start, since the application starts the service on
        // its own.
        assertEquals(TimerPOIService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Permission and an enabled GPS provider are set up before the service is created, so the
        // simulated fixes below can reach it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.buildService(TimerPOIService.class).create();

        fix(lm, 23.13, 113.26);
        assertEquals("23.13", DoGoingForCarApplication.locationEntity.latitude);
        // More than a minute passes while logged out. The fix is recorded, yet no points are sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();
        assertEquals(0, backend.truckPoints().length());

        login("13800000001");
        fix(lm, 30.27, 120.15);
        // After login, one more minute yields exactly one upload. waitUntil polls because the
        // upload does not arrive within the looper idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUntil(() -> backend.truckPoints().length() == 1);
        JSONObject upload = backend.truckPoints().optJSONObject(0);
        assertEquals("13800000001", upload.optString("UserName"));
        JSONArray points = upload.optJSONArray("Points");
        // Only the fix made after login is sent; the earlier 23.13 point is not included.
        assertEquals(1, points.length());
        assertEquals("30.27", points.optJSONObject(0).optString("Latitude"));
        assertEquals("120.15", points.optJSONObject(0).optString("Longitude"));
    }

    // An uncaught exception's log goes to the backend once, and the crashed thread ends.
    @Test
    public void crashLogUploaded() throws InterruptedException {
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom in background");
        });
        // Marked as a daemon so that a thread which never ends cannot keep the test JVM alive.
        crash.setDaemon(true);
        crash.start();
        waitUntil(() -> backend.exceptionLogs().length() > 0);
        JSONObject log = backend.exceptionLogs().optJSONObject(0);
        assertTrue(log.optString("ExceptionInfo").contains("IllegalStateException: boom in background"));
        // Waits at most ten seconds for the thread to end. The log count is then checked again, so
        // a second log from the same crash would fail the test.
        crash.join(10000);
        assertFalse(crash.isAlive());
        assertEquals(1, backend.exceptionLogs().length());
    }

    // A pushed message makes the goods list reload, showing an order posted meanwhile.
    @Test
    public void pushedMessageReloadsGoodsList() throws Exception {
        login("13800000001");
        HomePage home = start(HomePage.class);
        assertFalse(shownTexts(home).contains("钢材"));
        backend.postOrder(new JSONObject().put("Goods", "钢材").put("ShipperRegion", "440106").put("ConsigneeRegion", "330106"));
        // Posting an order and settling do not refresh the shown list; only the broadcast below
        // does.
        settle();
        assertFalse(shownTexts(home).contains("钢材"));

        // Addressed to the app's own package as a JPush custom message, with an empty JSON object
        // as extras.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新货源").putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        waitUntil(() -> shownTexts(home).contains("钢材"));
    }
}
