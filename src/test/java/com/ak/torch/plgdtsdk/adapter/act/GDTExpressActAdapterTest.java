/*
 * Drives GDTExpressActAdapter around a stub NativeExpressADView. Render places the GDT view inside
 * the adapter's own view. Each interaction code from 1 to 5 is forwarded to the recorded
 * TorchExpressInteractionListener and reported. Destroy empties the GDT view again.
 */
package com.ak.torch.plgdtsdk.adapter.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.ak.torch.ReportingTest;
import com.ak.torch.base.bean.AdConfig;
import com.ak.torch.base.listener.TorchExpressInteractionListener;
import com.ak.torch.base.sdk.media.MediaAdSdk;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GDTExpressActAdapterTest extends ReportingTest {

    @Test
    public void gdtExpressRendersAndEachInteractionReachesListenerAndReports() throws Exception {
        // The 35 given to the stub is the value getZjs returns below.
        NativeExpressADView gdtView = new NativeExpressADView(activity, 35);
        GDTExpressActAdapter ad = new GDTExpressActAdapter(new AdConfig(new MediaAdSdk("media"), "space", "code"),
                gdtView, new WeakReference<>(activity));
        final List<String> events = new ArrayList<>();
        ad.setAdInteractionListener(recorder(TorchExpressInteractionListener.class, events));
        ad.render();
        assertEquals(1, gdtView.getChildCount());
        assertEquals(35, ad.getZjs());
        // Codes 1 to 5 map, in order, to render success, render failure, show, click and close,
        // and they are reported as 143, 144, 1, 2 and 3.
        for (int action = 1; action <= 5; action++) {
            ad.executeInteraction(action);
        }
        settle();

        assertEquals("[onAdRenderSuccess, onAdRenderFailed 11020008 GDTSdkExpressRequestAdapter GDT ad render failed, "
                + "onAdShow, onAdClick, onAdClose]", events.toString());
        assertSame(gdtView, ((ViewGroup) ad.getAdView()).getChildAt(0));
        assertEquals(Arrays.asList(143, 144, 1, 2, 3), reportedEvents(5));
        ad.destroy();
        assertEquals(0, gdtView.getChildCount());
    }
}
