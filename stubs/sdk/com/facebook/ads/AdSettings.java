// Stand-in for Audience Network's AdSettings: there is no ad network to tell of test devices.
package com.facebook.ads;

public final class AdSettings {

    /**
     * Ignores the hash here; Audience Network would serve test ads to that device.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
