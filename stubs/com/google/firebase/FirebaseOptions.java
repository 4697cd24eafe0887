// Stand-in for Firebase's app options (push service, not rebuilt): keeps the API key and
// application id that the app sets.
package com.google.firebase;

public final class FirebaseOptions {
    private final String mApiKey;
    private final String mApplicationId;

    private FirebaseOptions(String apiKey, String applicationId) {
        mApiKey = apiKey;
        mApplicationId = applicationId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public static final class Builder {
        private String mApiKey;
        private String mApplicationId;

        public Builder setApiKey(String apiKey) {
            mApiKey = apiKey;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            mApplicationId = applicationId;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(mApiKey, mApplicationId);
        }
    }
}
