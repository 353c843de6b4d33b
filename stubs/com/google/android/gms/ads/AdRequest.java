/*
 * Part of the Google Mobile Ads stand-in (see AdView).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

public final class AdRequest {

    private AdRequest() {
    }

    public boolean isTestDevice(Context context) {
        // Always false; the library checks configured test devices.
        return false;
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
