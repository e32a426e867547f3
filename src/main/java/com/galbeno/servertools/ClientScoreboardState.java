/*
 * Holds the score data last set for the overlay, which reads it every frame; null, at start or
 * after clear, hides the overlay.
 */
package com.galbeno.servertools;

public final class ClientScoreboardState {
    /**
     * volatile, so a value set on one thread is seen by the next read on another.
     */
    private static volatile BambiNetwork.ScoreData data;

    private ClientScoreboardState() {}

    public static void set(BambiNetwork.ScoreData value) {
        data = value;
    }

    public static BambiNetwork.ScoreData get() {
        return data;
    }

    public static void clear() {
        data = null;
    }
}
