package com.galbeno.servertools;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.server.Main;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OverworldWeatherIntervalServiceTest extends HostTest {
    @BeforeEach // a new server (its world starts with rain time 0) for each test
    void fresh() throws Exception {
        Main.start(dir);
    }

    static PrimaryLevelData d() {
        return (PrimaryLevelData) Main.server().m_129910_();
    }

    static void in(int t) {
        assertTrue(t >= 72000 && t <= 180000, "" + t);
    }

    @Test // through the console: at start and after rain stops, a clear spell of 72000-180000 ticks
    void consoleCheck() {
        Matcher m = Pattern.compile("raining false, rain time (\\d+)").matcher(run("world", "weather rain", "tick", "weather clear", "tick", "world"));
        for (int i = 0; i < 2; i++) {
            assertTrue(m.find());
            in(Integer.parseInt(m.group(1)));
        }
    }

    @Test // only rain ending draws: clear going on, rain starting and rain going on keep their time
    void onlyRainEndingDraws() {
        PrimaryLevelData d = d();
        d.rainTime = 100;
        run("tick");
        assertEquals(99, d.rainTime);
        run("weather rain");
        int r = d.rainTime;
        run("tick", "tick");
        assertEquals(r - 2, d.rainTime);
        d.rainTime = 1;
        run("tick");
        assertFalse(d.raining);
        in(d.rainTime);
    }

    static void started() {
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(Main.server()));
    }

    @Test // at start a clear time of at least 72000 is kept, a shorter one redrawn, rain left alone
    void startKeepsLongTime() {
        PrimaryLevelData d = d();
        d.rainTime = 72000;
        started();
        assertEquals(72000, d.rainTime);
        d.rainTime = 71999;
        started();
        in(d.rainTime);
        d.raining = true;
        d.rainTime = 100;
        started();
        assertEquals(100, d.rainTime);
    }
}
