// Stand-in for the Smart SDK's native ad. Fields are public so a test can build the ad to serve.
package com.smartadserver.android.library.model;

import android.view.View;

public class SASNativeAdElement {
    public interface ClickHandler {
        boolean handleClick(String clickUrl, SASNativeAdElement element);
    }

    public static class ImageElement {
        private final String url;
        public ImageElement(String url) { this.url = url; }
        public String getUrl() { return url; }
    }

    public static class MediaElement {}

    public String title, body, subtitle, calltoAction, clickUrl;
    public ImageElement icon, coverImage;
    public double rating;
    public MediaElement mediaElement;
    private ClickHandler clickHandler;

    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getSubtitle() { return subtitle; }
    public String getCalltoAction() { return calltoAction; }
    public String getClickUrl() { return clickUrl; }
    public ImageElement getIcon() { return icon; }
    public ImageElement getCoverImage() { return coverImage; }
    public double getRating() { return rating; }
    public MediaElement getMediaElement() { return mediaElement; }
    public void setClickHandler(ClickHandler handler) { clickHandler = handler; }
    /** A click on the view goes to the ClickHandler with the click URL. */
    public void registerView(View view) {
        // The handler's result is ignored and no URL opens here; the real SDK opens the click URL
        // when no handler takes the click.
        view.setOnClickListener(v -> { if (clickHandler != null) clickHandler.handleClick(clickUrl, this); });
    }
}
