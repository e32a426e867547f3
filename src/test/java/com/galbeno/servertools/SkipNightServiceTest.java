package com.galbeno.servertools;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SkipNightServiceTest extends HostTest {
    static final String PASS = "The vote passed!", END = "The vote has ended. Not enough players voted to skip the night.";

    @BeforeEach
    void clear() {
        for (ServerPlayer p : List.copyOf(Main.server().m_6846_().m_11314_())) run("leave " + p.m_36316_().getName());
    }

    static String night() { return run("time 12000", "tick 20", "time 13000", "tick 20"); }

    static void has(String out, String... parts) { for (String s : parts) assertTrue(out.contains(s), s + " missing in\n" + out); }

    static void not(String out, String s) { assertFalse(out.contains(s), out); }

    static ServerPlayer p(String name) { return Main.server().m_6846_().m_11255_(name); }

    // Through the console; first, since it reads the counters from zero.
    @Test @Order(1)
    void consoleCheck() {
        has(run("join Alice op", "join Bob", "join Carol", "time 12000", "tick 20", "Alice /skipnight"), "[Alice] It is not night right now.");
        has(night(), "[Carol] A vote to skip the night has started in your world!", "[Bob] [✔ Vote YES]  [✖ Vote NO]");
        has(run("show Bob"), "boss bar: YES: 0 | NO: 0 | Time: 29s (97%)");
        String out = run("Alice /skipnight no", "Alice /skipnight yes", "Bob /skipnight gui", "sleep Bob");
        has(out, "[Bob] menu \"Skip Night Vote Status\"", "4: 1x minecraft:clock", "9: 1x minecraft:player_head \"Alice\"", "11: 1x minecraft:player_head \"Carol\"");
        not(out, PASS);
        has(run("Carol /skipnight yes", "world", "Alice /skipnight stats"), "[Alice] " + PASS, "day time 24000",
                "started: 1", "Successful votes: 1", "rate: 100.0%");
        assertSame(p("Bob").f_36095_, p("Bob").f_36096_);
        has(run("time 14000", "Alice /skipnight", "Bob /skipnight cancel"), "[Bob] A vote to skip", "[Bob] Incorrect argument");
        has(run("Alice /skipnight cancel", "Alice /skipnight"), "A new vote cannot be started yet.");
        has(run("time 12000", "tick 20", "time 13000", "tick 640"), "[Carol] " + END);
        assertEquals(4, run("Alice /skipnight help").split("\\[Alice] /skipnight").length - 1);
    }

    // At least half of the level voting yes passes, no votes never block: 2 of 4 passes, 2 of 5 fails, 3 of 5 passes; a pass clears rain.
    @Test
    void threshold() {
        run("join D1", "join D2", "join D3", "join D4");
        night();
        not(run("D1 /skipnight no", "D2 /skipnight yes"), PASS);
        has(run("weather rain", "D3 /skipnight", "world"), "[D4] " + PASS, "raining false");
        run("join D5");
        night();
        not(run("D1 /skipnight yes", "D2 /skipnight yes"), PASS);
        has(run("D3 /skipnight yes"), "[D5] " + PASS);
    }

    // An unanswered vote ends after its 30 seconds, drops the bar, leaves the night and takes no more votes.
    @Test
    void countdownEnds() {
        run("join C1", "join C2");
        night();
        String out = run("tick 580", "show C1");
        has(out, "Time: 0s (0%)");
        not(out, END);
        has(run("tick 20", "show C2", "C1 /skipnight yes", "world"), "[C2] " + END, "There is no vote in progress.", "day time 13620");
        assertTrue(p("C2").bossBars.isEmpty());
    }

    // A player moving to another level loses the bar, and the rest are rechecked: 1 of 3 yes waits, 1 of 2 passes.
    @Test
    void leavingTheLevel() {
        run("join E1", "join E2", "join E3", "join E4");
        night();
        not(run("E1 /skipnight yes", "tp E4 minecraft:the_nether 0 64 0"), PASS);
        assertTrue(p("E4").bossBars.isEmpty());
        assertFalse(p("E3").bossBars.isEmpty());
        String out = run("tp E3 minecraft:the_nether 0 64 0");
        has(out, "[E1] " + PASS);
        not(out, "[E4]");
    }

    // A player logging out still counts during the logout event, so the next second checks again: 1 of 2 yes passes.
    @Test
    void loggingOut() {
        run("join F1", "join F2", "join F3");
        night();
        not(run("F1 /skipnight yes", "leave F3"), PASS);
        has(run("tick 20"), "[F1] " + PASS);
    }

    // The counters are reread by reload (op only) and by a restart, and saved when a vote starts (not in an empty overworld) and passes.
    @Test
    void statsPersist() throws Exception {
        Files.writeString(dir.resolve("config/bambi-skipnight-stats.properties"), "total-votes-started=7\nsuccessful-votes=3\n");
        run("join S1 op", "join S2");
        has(run("S2 /skipnight reload"), "[S2] Incorrect argument");
        has(run("S1 /skipnight reload", "S1 /skipnight stats"), "reloaded.", "started: 7", "Successful votes: 3", "rate: 42.9%");
        night();
        Main.start(dir);
        night();
        has(run("join S1 op", "S1 /skipnight stats"), "started: 8", "Successful votes: 3");
        night();
        has(run("S1 /skipnight yes", "S1 /skipnight reload", "S1 /skipnight stats"), PASS, "started: 9", "Successful votes: 4", "rate: 44.4%");
    }
}
