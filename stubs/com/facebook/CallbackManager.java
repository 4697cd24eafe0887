// Stand-in for the Facebook SDK's callback manager (sign-in and share services, not rebuilt):
// holds the callback registered for it and hands it the result that the stand-in's login or
// share dialog posts.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** The one implementation: keeps one callback and delivers a result to it. */
    class Impl implements CallbackManager {
        private FacebookCallback<Object> mCallback;

        @SuppressWarnings("unchecked")
        public void registerCallback(FacebookCallback<?> callback) {
            mCallback = (FacebookCallback<Object>) callback;
        }

        /** Delivers a result: a value is a success, null a cancel, an exception an error. */
        public void deliver(Object result) {
            if (mCallback == null) {
                return;
            }
            if (result == null) {
                mCallback.onCancel();
            } else if (result instanceof FacebookException) {
                mCallback.onError((FacebookException) result);
            } else {
                mCallback.onSuccess(result);
            }
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // The stand-in opens no Facebook screen, so no activity result is its own.
            return false;
        }
    }
}
