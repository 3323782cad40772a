/*
 * Checks AnalyticsBridge when its connector is supplied late. Events logged before the connector
 * exists don't reach Analytics. The bridge's own events come back to it. Events from another
 * origin become JSON breadcrumbs for handlers registered both before and after the connector
 * arrived.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.components.OptionalProvider;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsBridgeTest {

    @Test
    public void eventsReachBreadcrumbsOnceTheConnectorArrives() throws Exception {
        // Starts empty, so the bridge is built with no connector available.
        OptionalProvider<AnalyticsConnector> deferred = new OptionalProvider<>();
        AnalyticsBridge bridge = new AnalyticsBridge(deferred);
        BreadcrumbSource registrar = bridge.getListenerRegistrar();
        List<String> early = new ArrayList<>();
        List<String> late = new ArrayList<>();
        registrar.registerBreadcrumbHandler(early::add);

        Bundle params = new Bundle();
        params.putString("screen", "vault");
        // Logged while no connector exists; the assertion on seen below shows it never reaches
        // Analytics.
        bridge.getEventLogger().logEvent("before", params);

        AnalyticsConnector connector = new AnalyticsConnector();
        List<String> seen = new ArrayList<>();
        connector.registerAnalyticsConnectorListener("app",
                (id, extras) -> seen.add(extras.getString("name")));
        // Supplying the connector now is what lets later events through the bridge.
        deferred.set(() -> connector);
        registrar.registerBreadcrumbHandler(late::add);

        // The bridge's own events come back with origin "clx" and end the blocking logger's wait.
        bridge.getEventLogger().logEvent("crash_event", params);
        // Only crash_event is seen, which shows the earlier event was dropped rather than queued.
        assertEquals(List.of("crash_event"), seen);
        assertTrue(ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.equals("Event crash_event came back from Analytics.")));
        // The bridge's own event was not turned into a breadcrumb.
        assertTrue(early.isEmpty());

        // An event from origin "app" is the kind that becomes a breadcrumb.
        connector.logEvent("app", "screen_view", params);
        assertEquals(1, early.size());
        // Both handlers receive the same single breadcrumb, whether they were registered before or
        // after the connector.
        assertEquals(early, late);
        // The breadcrumb is a JSON string holding the event name and a parameters object copied
        // from the Bundle.
        JSONObject breadcrumb = new JSONObject(early.get(0));
        assertEquals("screen_view", breadcrumb.getString("name"));
        assertEquals("vault", breadcrumb.getJSONObject("parameters").getString("screen"));
    }
}
