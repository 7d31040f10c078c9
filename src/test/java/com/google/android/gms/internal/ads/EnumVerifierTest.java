package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The enum verifiers copied from Google Mobile Ads, over the stand-in enums whose numbers are not
 * known here.
 */
public class EnumVerifierTest {
    @Test
    public void zzaVerifierAcceptsNoUnknownNumber() {
        assertFalse(zzbdv$zza$zza$zza.zza_4.isInRange(0));
    }

    @Test
    public void zzdVerifierAcceptsNoUnknownNumber() {
        assertFalse(zzbdv$zzd$zza$zza.zza_4.isInRange(1));
    }
}
