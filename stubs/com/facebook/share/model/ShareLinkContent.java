// Stand-in for the Facebook SDK's link content (share service, not rebuilt).
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps the URL alone; the SDK also keeps a quote.
 */
public final class ShareLinkContent {
    private final Uri mContentUrl;

    private ShareLinkContent(Builder builder) {
        mContentUrl = builder.mContentUrl;
    }

    public Uri getContentUrl() {
        return mContentUrl;
    }

    public static final class Builder {
        private Uri mContentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
