package com.google.android.gms.internal.ads;

/**
 * Stand-in for a protobuf enum inside Google Mobile Ads (play-services-ads, not served on Maven
 * Central). zzb is its forNumber. Its constants are not known here, so no number maps to one.
 */
enum zzbdv$zzd$zza implements com.google.protobuf.Internal.EnumLite {
    ;

    public static zzbdv$zzd$zza zzb(int number) {
        for (zzbdv$zzd$zza value : values()) {
            if (value.getNumber() == number) {
                return value;
            }
        }
        return null;
    }

    @Override
    public int getNumber() {
        return ordinal();
    }
}
