// Stand-in for the SolteBex (Bluestack) SDK's ad factory: serves a plain banner view once the SDK is initialized.
package com.soltebex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGUtils;

public class SolteBexFactory {
    private static String appId;
    private static SolteBexFactory lastLoad;
    private final Context context;
    private String placementId;
    private MNGBannerListener bannerListener;
    private MNGClickListener clickListener;
    private MNGPreference preference;

    public SolteBexFactory(Context context) { this.context = context; }
    public static boolean isInitialized() { return appId != null; }
    public static void initialize(Context context, String appId) { SolteBexFactory.appId = appId; }
    /** The factory that last loaded a banner, to read back what it was given. */
    public static SolteBexFactory getLastLoad() { return lastLoad; }
    public void setPlacementId(String placementId) { this.placementId = placementId; }
    public String getPlacementId() { return placementId; }
    public void setBannerListener(MNGBannerListener listener) { bannerListener = listener; }
    public void setClickListener(MNGClickListener listener) { clickListener = listener; }
    public MNGPreference getPreference() { return preference; }

    public void loadBanner(MNGAdSize size, MNGPreference preference) {
        lastLoad = this;
        this.preference = preference;
        boolean ok = isInitialized();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerListener == null) return;
            if (!ok) { bannerListener.bannerDidFail(new Exception("SDK not initialized")); return; }
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams((int) MNGUtils.convertDpToPixel(size.width, context),
                    (int) MNGUtils.convertDpToPixel(size.height, context)));
            view.setOnClickListener(v -> { if (clickListener != null) clickListener.onAdClicked(); });
            bannerListener.bannerDidLoad(view, size.height);
        });
    }

    public void releaseMemory() {
        bannerListener = null;
        clickListener = null;
    }
}
