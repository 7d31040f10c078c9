package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError: why a load failed. Here every load fails with
 * {@link #noFill()}, as no ad network is reached.
 */
public class LoadAdError {
    public final int code;
    public final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show: Google Mobile Ads is not part of this build.");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
