package com.galbeno.servertools;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraft.stats.Stats;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScoreboardServiceTest extends HostTest {
    @AfterEach // everyone leaves, so the next joiner owns the client and no one is online
    void leaveAll() {
        Minecraft.m_91087_().f_91066_.f_92062_ = false;
        for (var p : List.copyOf(Main.server().m_6846_().m_11314_())) run("leave " + p.m_36316_().getName());
    }

    static void has(String out, String... lines) {
        for (String l : lines) assertTrue(out.contains("[client] " + l + "\n"), out);
    }

    @Test // through the console: panel, claim, /sb hides and shows
    void consoleCheck() {
        String[] r = run("join Alice op", "join Bob", "tick 40", "render", "claim Alice", "tick 40", "render", "Alice /sb",
                "render", "Alice /sb", "render").split("> render\n");
        has(r[1], "♡ Bambi SMP ♡", "Playtime: 0h 0m", "Chunks: 16", "Owner: None", "Online: 2/20");
        has(r[2], "Chunks: 15", "Owner: Alice");
        assertFalse(r[3].contains("[client]"), r[3]);
        has(r[4], "Playtime: 0h 0m", "Chunks: 15", "Owner: Alice", "Online: 2/20");
    }

    @Test // playtime text: minutes below an hour, hours below a day, days with the hours left over
    void playtimeText() {
        run("join Pat");
        var p = Main.server().m_6846_().m_11255_("Pat");
        int[] add = {71999, 1, 1655999, 1, 272000};
        String[] shown = {"0h 59m", "1h 0m", "23h 59m", "1d 0h", "1d 3h"};
        for (int i = 0; i < add.length; i++) {
            p.m_8951_().increment(Stats.f_12988_.m_12902_(Stats.f_144255_), add[i]);
            has(run("Pat /sb", "Pat /sb", "render"), "Playtime: " + shown[i]);
        }
    }

    @Test // owner names up to 8 characters are shown whole, longer ones cut to 8 and ".."
    void ownerShortened() {
        run("join Vic", "join Baroness", "join Christoph", "tp Baroness minecraft:overworld 160 64 0", "claim Baroness",
                "tp Christoph minecraft:overworld 320 64 0", "claim Christoph");
        has(run("tp Vic minecraft:overworld 160 64 0", "tick 40", "render"), "Owner: Baroness", "Chunks: 16");
        has(run("tp Vic minecraft:overworld 320 64 0", "tick 40", "render"), "Owner: Christop..");
    }

    @Test // nothing drawn before data arrives, with the GUI hidden (F1), or after logging out
    void hiddenWithoutData() {
        assertEquals("> join Dana\n> render\n", run("join Dana", "render"));
        has(run("tick 40", "render"), "Online: 1/20");
        var o = Minecraft.m_91087_().f_91066_;
        o.f_92062_ = true;
        assertFalse(run("render").contains("[client]"));
        o.f_92062_ = false;
        run("leave Dana");
        assertEquals("> join Eve\n> render\n", run("join Eve", "render"));
    }
}
