// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level.storage;

import java.util.Random;

/** Day time, game time and the overworld's weather. Fields are host-internal. */
public class PrimaryLevelData implements WorldData, ServerLevelData {
    private final Random random = new Random();
    public long dayTime;
    public long gameTime;
    public boolean raining;
    public boolean thundering;
    public int rainTime;
    public int thunderTime;
    public int clearWeatherTime;

    @Override public boolean m_6533_() { return raining; }
    @Override public int m_6531_() { return rainTime; }
    @Override public void m_6399_(int value) { rainTime = value; }
    @Override public void m_6398_(int value) { thunderTime = value; }

    /**
     * One tick of the weather cycle: a set clear-weather time counts down first (no rain); otherwise the rain
     * time counts down and rain toggles when it reaches 0, and a rain time of 0 draws a new one
     * (12000-24000 ticks of rain, 12000-180000 of clear weather).
     */
    public void tickWeather() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = false;
            thundering = false;
            return;
        }
        if (rainTime > 0) {
            if (--rainTime == 0) raining = !raining;
        } else {
            rainTime = raining ? 12000 + random.nextInt(12001) : 12000 + random.nextInt(168001);
        }
    }
}
