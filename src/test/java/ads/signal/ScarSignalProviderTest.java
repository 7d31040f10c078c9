/*
 * Tests ScarSignalProvider and the callback chain a signal query goes through. The recording
 * SignalCallback turns each outcome into a string in events, so the tests compare the exact text
 * and order of reports. Results are filed in one QueryInfoSlot keyed by ad unit.
 * SignalQueryCallback wraps a SignalCallbackAdapter that writes into that slot and then passes the
 * result on to the recording callback.
 */
package ads.signal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.query.QueryInfo;

import ads.config.UnityAdFormat;
import ads.model.SignalParams;
import ads.scar.QueryInfoSlot;
import ads.scar.SignalCallback;
import ads.scar.SignalCallbackAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Signal requests over the Google Mobile Ads stand-in, which never makes a query.
 */
public class ScarSignalProviderTest {
    final QueryInfoSlot<QueryInfo> slot = new QueryInfoSlot<>();
    final ScarSignalProvider provider = new ScarSignalProvider(slot);
    final SignalParams params = new SignalParams();
    final List<String> events = new ArrayList<>();
    final SignalCallback callback = new SignalCallback() {
        @Override
        public void onSignalsCollected(SignalParams result) {
            // result.signals is printed through its toString, so one success for "unit" reads as
            // "collected {unit=query-string}".
            events.add("collected " + result.signals);
        }

        @Override
        public void onSignalsCollectionFailed(String errorMessage) {
            events.add("failed " + errorMessage);
        }
    };

    @Test
    public void generateSignalReportsTheMissingAd() {
        // The call must produce exactly one report, a failure whose text begins with the format
        // name, and must leave nothing in the slot for the unit.
        provider.generateSignal(null, "unit", UnityAdFormat.REWARDED, params, callback);
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("failed No REWARDED signal"));
        assertNull(slot.get("unit"));
    }

    @Test
    public void generateSignalWithoutPlacementAlwaysFails() {
        provider.generateSignalWithoutPlacement(null, UnityAdFormat.BANNER, params, callback);
        // Without a placement id the request is refused: the same message goes to the callback and
        // is also stored in params.errorMessage.
        assertEquals(List.of("failed GMA v2000 - SCAR signal retrieval without a placementId not relevant"), events);
        assertEquals("GMA v2000 - SCAR signal retrieval without a placementId not relevant", params.errorMessage);
    }

    @Test
    public void toAdFormatMapsEachFormat() {
        assertEquals(AdFormat.BANNER, provider.toAdFormat(UnityAdFormat.BANNER));
        assertEquals(AdFormat.INTERSTITIAL, provider.toAdFormat(UnityAdFormat.INTERSTITIAL));
        assertEquals(AdFormat.REWARDED, provider.toAdFormat(UnityAdFormat.REWARDED));
    }

    @Test
    public void aQuerySuccessIsFiledUnderItsAdUnit() {
        QueryInfo info = new QueryInfo("query-string");
        // The query callback is driven directly to test the success path: the QueryInfo is filed
        // under "unit", and the callback receives a map from that unit to the query string.
        new SignalQueryCallback("unit", new SignalCallbackAdapter<>(params, slot, callback)).onSuccess(info);
        assertSame(info, slot.get("unit"));
        assertEquals(List.of("collected {unit=query-string}"), events);
    }

    @Test
    public void aQueryFailureIsPassedOn() {
        new SignalQueryCallback("unit", new SignalCallbackAdapter<>(params, slot, callback)).onFailure("no fill");
        assertEquals(List.of("failed no fill"), events);
    }
}
