/*
 * Protobuf enum verifier that accepts a number only when zzbdv$zzd$zza.zzb returns non-null for
 * it; it keeps no state.
 */
package com.google.android.gms.internal.ads;

final class zzbdv$zzd$zza$zza implements com.google.protobuf.Internal.EnumVerifier {
    public static final com.google.protobuf.Internal.EnumVerifier zza_4 = new zzbdv$zzd$zza$zza();

    /**
     * Private, so zza_4 stays the only instance.
     */
    private zzbdv$zzd$zza$zza() {
    }

    @Override
    public final boolean isInRange(int i) {
        return zzbdv$zzd$zza.zzb(i) != null;
    }
}
