// Stand-in for the SolteBex mediation host's native ad object: keeps its fields, fills views plainly (no downloads),
// and hands the app's views to its listener.
package com.soltebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.soltebex.listener.MNGNativeObjectListener;
import com.soltebex.views.MAdvertiseNativeContainer;

public class MNGNativeObject {
    private final Context context;
    private final MNGNativeObjectListener listener;
    private String title, body, socialContext, callToAction, adIconUrl, adCoverImageUrl;
    private double starRating;
    private Bitmap badge;

    public MNGNativeObject(Context context, MNGNativeObjectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTitle(String v) { title = v; }
    public String getTitle() { return title; }
    public void setBody(String v) { body = v; }
    public String getBody() { return body; }
    public void setSocialContext(String v) { socialContext = v; }
    public String getSocialContext() { return socialContext; }
    public void setCallToAction(String v) { callToAction = v; }
    public String getCallToAction() { return callToAction; }
    public void setAdIconUrl(String v) { adIconUrl = v; }
    public String getAdIconUrl() { return adIconUrl; }
    public void setAdCoverImageUrl(String v) { adCoverImageUrl = v; }
    public String getAdCoverImageUrl() { return adCoverImageUrl; }
    public void setStarRating(double v) { starRating = v; }
    public double getStarRating() { return starRating; }
    public void setBadge(Bitmap v) { badge = v; }
    public Bitmap getBadge() { return badge; }
    /** Shows a plain color; the URL is kept as the content description. */
    public void displayIcon(ImageView icon, String url) {
        icon.setImageDrawable(new ColorDrawable(Color.GRAY));
        icon.setContentDescription(url);
    }

    public void displayIconEmpty(ImageView icon) { icon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT)); }

    public void displayCover(ViewGroup cover) {
        ImageView image = new ImageView(context);
        image.setImageDrawable(new ColorDrawable(Color.GRAY));
        image.setContentDescription(adCoverImageUrl);
        cover.addView(image);
    }

    public static TextView getBadge(Context context) {
        TextView badge = new TextView(context);
        badge.setText("Ad");
        badge.setTextSize(10);
        return badge;
    }

    /** Called by the app to hand over its views. */
    public void registerViewForInteraction(MAdvertiseNativeContainer container, ViewGroup cover, ImageView icon, View frame) {
        listener.registerViewForInteraction(container, cover, icon, frame);
    }
}
