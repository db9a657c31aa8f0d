/*
 * Robolectric tests for SmartAdServerAdapter. The tests set what the SDK classes serve through
 * static fields and read the adapter's results as messages posted to a main-looper Handler. Loads
 * and shows report only by message, so each check idles the main looper and takes messages in
 * arrival order. The served values are reset before and after every test, so one test's ad cannot
 * reach the next. The tests cover banner, infeed, interstitial, rewarded video and native ads,
 * plus releaseMemory and debug logging.
 */
package com.soltebex.smartadserver;

import static com.soltebex.SolteBexAdapter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.View;
import android.widget.*;
import com.smartadserver.android.library.model.*;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;
import com.smartadserver.android.library.ui.*;
import com.smartadserver.android.library.util.SASConfiguration;
import com.soltebex.MNGNativeObject;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.*;
import com.soltebex.views.MAdvertiseNativeContainer;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SmartAdServerAdapterTest {
    /**
     * Holds copies of delivered messages, oldest first; take consumes them from the front.
     */
    private final List<Message> msgs = new ArrayList<>();
    private Handler handler;
    private Activity activity;
    private final MNGFrame frame = new MNGFrame(320, 50);
    /**
     * A preference with nothing set, used where the test needs no keywords.
     */
    private final MNGPreference none = new MNGPreference();

    @Before public void setUp() {
        // Resetting here as well gives the first test the same served values as every later one.
        reset();
        handler = new Handler(Looper.getMainLooper()) {
            // The Looper recycles a message after handleMessage returns, so keeping the original
            // would later show cleared fields; Message.obtain keeps a copy.
            @Override public void handleMessage(Message m) { msgs.add(Message.obtain(m)); }
        };
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After public void reset() {
        // The chained assignment gives banner, interstitial and rewarded the same single empty
        // element.
        SASBannerView.servedAd = SASInterstitialManager.servedAd = SASRewardedVideoManager.servedAd = new SASAdElement(0, 0);
        SASRewardedVideoManager.servedReward = new SASReward("", 0);
        SASNativeAdManager.servedAd = new SASNativeAdElement();
    }

    private SmartAdServerAdapter adapter(Context c, String site, String format, String page) {
        HashMap<String, String> p = new HashMap<>();
        p.put("siteId", site);
        p.put("formatId", format);
        // A null page leaves pageId out of the map, so a test can check a missing page id.
        if (page != null) p.put("pageId", page);
        return new SmartAdServerAdapter(p, c, handler, 5000);
    }

    /**
     * The ids "1", "2" and "3" are accepted, as bannerRefusesBadSemanticIdsOrUnconfiguredSdk shows
     * with its good adapter.
     */
    private SmartAdServerAdapter adapter(Context c) { return adapter(c, "1", "2", "3"); }

    private static MNGPreference pref(String keyword) {
        MNGPreference p = new MNGPreference();
        p.setKeyword(keyword);
        return p;
    }

    private Message take(int what) {
        // Idling delivers everything posted so far. An empty list then throws
        // IndexOutOfBoundsException, which fails the test when nothing was reported.
        shadowOf(Looper.getMainLooper()).idle();
        Message m = msgs.remove(0);
        assertEquals(what, m.what);
        return m;
    }

    @Test public void bannerLoads() {
        SmartAdServerAdapter a = adapter(activity);
        // Each row holds two served numbers and the expected value. The expected value is the
        // first number when it is not 0, otherwise the second, and otherwise 50, the frame's
        // second argument.
        for (int[] c : new int[][] {{90, 60, 90}, {0, 60, 60}, {0, 0, 50}}) {
            SASBannerView.servedAd = new SASAdElement(c[0], c[1]);
            // The semantic value becomes the content URL; the ";b=2" after it is not part of the
            // URL.
            assertTrue(a.createBanner(frame, pref("k=1;semantic=https://ex.test/p" + (c[0] > 0 ? ";b=2" : ""))));
            Message m = take(BANNER_DID_LOAD);
            assertEquals(c[2], m.arg1);
            SASBannerView v = (SASBannerView) m.obj;
            // The layout height is the expected value times the display density, truncated; for
            // example, 90 at density 2 gives 180.
            assertEquals((int) (c[2] * activity.getResources().getDisplayMetrics().density), v.getLayoutParams().height);
            assertEquals("https://ex.test/p", v.getPlacement().getContentUrl().toString());
        }
    }

    @Test public void bannerRefusesBadSemanticIdsOrUnconfiguredSdk() {
        // A semantic value that is not a URL makes createBanner refuse.
        assertFalse(adapter(activity).createBanner(frame, pref("a=1;semantic=no url;b=2")));
        // A missing page id, an empty one or a non-numeric format id makes createBanner refuse.
        assertFalse(adapter(activity, "1", "2", null).createBanner(frame, none));
        assertFalse(adapter(activity, "1", "2", "").createBanner(frame, none));
        assertFalse(adapter(activity, "1", "x", "3").createBanner(frame, none));
        SmartAdServerAdapter good = adapter(activity);
        // Building an adapter with site id 0 after good leaves the shared SDK unconfigured, so the
        // next line shows good refusing as well.
        assertFalse(adapter(activity, "0", "2", "3").createBanner(frame, none));
        assertFalse(good.createBanner(frame, none));
        shadowOf(Looper.getMainLooper()).idle();
        // A refusal posts no message at all; only the false return reports it.
        assertTrue(msgs.isEmpty());
        adapter(activity); // a good siteId configures the SDK again
        assertTrue(good.createBanner(frame, none));
        take(BANNER_DID_LOAD);
    }

    @Test public void infeedLoads() {
        SASBannerView.servedAd = new SASAdElement(250, 0);
        // The infeed's arg1 and content URL come out the same way as a banner's.
        assertTrue(adapter(activity).createInfeed(new MAdvertiseInfeedFrame(), pref("semantic=https://ex.test/f")));
        Message m = take(INFEED_DID_LOAD);
        assertEquals(250, m.arg1);
        assertEquals("https://ex.test/f", ((SASBannerView) m.obj).getPlacement().getContentUrl().toString());
    }

    @Test public void interstitialLoadsShowsOrFailsToShow() {
        SmartAdServerAdapter a = adapter(activity);
        // Before any load, nothing is ready and displaying answers false.
        assertFalse(a.isInterstitialReady());
        assertFalse(a.displayInterstitial());
        assertTrue(a.createInterstitial(none, false));
        take(INTERSTITIAL_DID_LOAD);
        assertTrue(a.isInterstitialReady());
        assertTrue(a.displayInterstitial());
        take(INTERSTITIAL_DID_SHOWN);
        // the Application cannot host the interstitial
        SmartAdServerAdapter b = adapter(RuntimeEnvironment.getApplication());
        assertTrue(b.createInterstitial(none, false));
        take(INTERSTITIAL_DID_LOAD);
        // displayInterstitial still answers true here; the failure arrives only as
        // INTERSTITIAL_DID_FAIL.
        assertTrue(b.displayInterstitial());
        take(INTERSTITIAL_DID_FAIL);
    }

    @Test public void rewardedVideoShowsWithReward() {
        SASRewardedVideoManager.servedReward = new SASReward("coins", 5);
        SmartAdServerAdapter a = adapter(activity);
        assertFalse(a.isRewardedVideoReady());
        assertTrue(a.createRewardedVideo(none));
        take(REWARDED_VIDEO_LOADED);
        assertTrue(a.isRewardedVideoReady());
        assertTrue(a.showRewardedVideo());
        take(REWARDED_VIDEO_APPEARED);
        // The reward travels in the completion message, between appeared and closed, carrying the
        // served currency and amount.
        MAdvertiseVideoReward r = (MAdvertiseVideoReward) take(REWARDED_VIDEO_COMPLETED).obj;
        assertEquals("coins", r.currency);
        // The amount is a floating value, so it is compared with a delta of 0.
        assertEquals(5, r.amount, 0);
        take(REWARDED_VIDEO_CLOSED);
    }

    @Test public void nativeObjectFillsViewsAndOpensClickUrl() {
        SASNativeAdElement ad = SASNativeAdManager.servedAd;
        ad.title = "T"; ad.body = "B"; ad.subtitle = "S"; ad.calltoAction = "Go"; ad.rating = 4.5;
        ad.icon = new SASNativeAdElement.ImageElement("https://ex.test/i.png");
        ad.coverImage = new SASNativeAdElement.ImageElement("https://ex.test/c.png");
        ad.clickUrl = "https://ex.test/click";
        assertTrue(adapter(activity).createNative(none, false));
        MNGNativeObject o = (MNGNativeObject) take(NATIVE_OBJECT_DID_LOAD).obj;
        // The subtitle becomes the social context, and the image fields come back as their URLs.
        assertEquals(Arrays.asList("T", "B", "S", "Go", "https://ex.test/i.png", "https://ex.test/c.png"), Arrays.asList(
                o.getTitle(), o.getBody(), o.getSocialContext(), o.getCallToAction(), o.getAdIconUrl(), o.getAdCoverImageUrl()));
        assertEquals(4.5, o.getStarRating(), 0);
        // A badge is present even though the served element sets none.
        assertNotNull(o.getBadge());
        FrameLayout cover = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        View view = new View(activity);
        o.registerViewForInteraction(new MAdvertiseNativeContainer(activity), cover, icon, view);
        // Registering sets each image view's content description to its image URL.
        assertEquals("https://ex.test/i.png", icon.getContentDescription());
        assertEquals("https://ex.test/c.png", cover.getChildAt(0).getContentDescription());
        // A click posts AD_CLICKED and starts an ACTION_VIEW intent for the click URL on the
        // activity.
        view.performClick();
        take(AD_CLICKED);
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(ad.clickUrl, i.getDataString());
        // a media element goes into the cover
        ad.mediaElement = new SASNativeAdElement.MediaElement();
        assertTrue(adapter(activity).createNative(none, false));
        o = (MNGNativeObject) take(NATIVE_OBJECT_DID_LOAD).obj;
        cover = new FrameLayout(activity);
        // A null container is accepted.
        o.registerViewForInteraction(null, cover, icon, view);
        // The cover's child is now a SASNativeAdMediaView over the very same element instead of an
        // image.
        assertSame(ad, ((SASNativeAdMediaView) cover.getChildAt(0)).getNativeAdElement());
    }

    @Test public void releaseMemoryReleasesEveryFormatAndDebugMode() {
        SmartAdServerAdapter a = adapter(activity);
        a.createInterstitial(none, false);
        a.createRewardedVideo(none);
        a.createBanner(frame, none);
        a.createInfeed(new MAdvertiseInfeedFrame(), none);
        a.createNative(none, false);
        // take checks order, so the messages must arrive in the order the five loads were started.
        take(INTERSTITIAL_DID_LOAD);
        take(REWARDED_VIDEO_LOADED);
        SASBannerView banner = (SASBannerView) take(BANNER_DID_LOAD).obj, infeed = (SASBannerView) take(INFEED_DID_LOAD).obj;
        MNGNativeObject nat = (MNGNativeObject) take(NATIVE_OBJECT_DID_LOAD).obj;
        ImageView icon = new ImageView(activity), icon2 = new ImageView(activity);
        // Registering with only an icon fills that icon's drawable.
        nat.registerViewForInteraction(null, null, icon, null);
        a.releaseMemory(); // every format goes at once; the native object is dropped too
        assertFalse(a.isInterstitialReady());
        assertFalse(a.isRewardedVideoReady());
        assertTrue(banner.isDestroyed());
        assertTrue(infeed.isDestroyed());
        nat.registerViewForInteraction(null, null, icon2, null);
        // After releaseMemory, registering again leaves the new icon empty, while the icon filled
        // earlier keeps its drawable.
        assertNotNull(icon.getDrawable());
        assertNull(icon2.getDrawable());
        // setDebugMode switches the SDK's shared logging flag on and off.
        a.setDebugMode(true);
        assertTrue(SASConfiguration.getSharedInstance().isLoggingEnabled());
        a.setDebugMode(false);
        assertFalse(SASConfiguration.getSharedInstance().isLoggingEnabled());
    }
}
