/*
 * A FrameLayout holding one WebView. show loads a URL into it and makes the container visible;
 * hide only makes it gone and leaves the page loaded.
 */
package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows the page of an opened push notification above the main content.
 */
public class SGPushOverlayContainer extends FrameLayout {
    private final WebView webView;

    public SGPushOverlayContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(webView = new WebView(context));
    }

    public void show(String url) {
        webView.loadUrl(url);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
