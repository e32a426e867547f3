/*
 * Tests HomeService in two ways: by scripting players through /home and its screen, and through an
 * /act command that feeds the static next HomeAction straight to HomeService.handle, bypassing the
 * network. It then checks chat output and the saved bambi-homes.json for unlocked counts, icons
 * and removed slots. All tests share one host and one homes file, seeded before the server starts.
 * Most tests use a player of their own so their slots do not interfere.
 */
package com.galbeno.servertools;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.commands.Commands;
import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HomeServiceTest extends HostTest {
    static BambiNetwork.HomeAction next;

    @BeforeAll
    static void startHost() throws Exception {
        dir = Files.createTempDirectory("bambi");
        Files.createDirectories(dir.resolve("config"));
        // Seeds the unlocked counts before start: Carol 2 and Dave 25. slotLimitClamping relies on
        // these.
        Files.writeString(file(), "{\"unlocked\":{\"" + id("Carol") + "\":2,\"" + id("Dave") + "\":25}}");
        Main.start(dir);
        // The command reads next only when it runs, so act sets next first. The command source's
        // player becomes the acting player.
        Main.server().m_129892_().getDispatcher().register(Commands.m_82127_("act").executes(c -> { HomeService.handle(c.getSource().m_81375_(), next); return 1; }));
        run("join Alice op", "join Bob", "join Carol", "join Dave", "join Eve", "join Gina", "join Hal");
    }

    static Path file() { return dir.resolve("config/bambi-homes.json"); }

    /**
     * Builds the name-based UUID that offline mode gives a player, from "OfflinePlayer:" plus the
     * name. The tests use it to find that player's key in the file.
     */
    static String id(String n) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + n).getBytes()).toString(); }

    static JsonObject map(String key) throws Exception {
        return JsonParser.parseString(Files.readString(file())).getAsJsonObject().getAsJsonObject(key);
    }

    static String icon(String n) throws Exception {
        // Reads the icon of slot 1 under "players", so it only works once that player has set slot
        // 1.
        return map("players").getAsJsonObject(id(n)).getAsJsonObject("1").get("icon").getAsString();
    }

    static String act(String who, int action, int slot) {
        next = new BambiNetwork.HomeAction(action, slot, "");
        return run(who + " /act");
    }

    /**
     * Asserts the parts occur in the given order: each search starts at the index where the
     * previous part was found.
     */
    static void seq(String out, String... parts) {
        int i = 0;
        for (String p : parts) { i = out.indexOf(p, i); assertTrue(i >= 0, p + "\n" + out); }
    }

    @Test // through /home and the screen, and the file it keeps
    void homesThroughTheScreen() throws Exception {
        // seq matches the expected messages in order, so each step must produce its text after the
        // previous step's.
        seq(run("Alice /home", "press 1", "tp Alice minecraft:the_nether 100 70 100", "press 2", "show Alice", "press 2", "type 6 Base", "press 4",
                "type 6", "press 4", "press 5", "press 5", "press 25", "give Alice diamond 8", "press 25"),
            "[Alice] Home 1 set.", "1. Home 1 [BED] set", "Teleported to Home 1.", "Alice in minecraft:overworld at 0.5 64.0 0.5",
            "You can teleport again in 30 seconds.", "1. Base [BED] set", "<Name: \"\">", "1. Base [BED] set", "1. Base [HOUSE] set", "1. Base [CHEST] set",
            "Home 5 costs 8 diamonds.", "Home 5 unlocked for 8 diamonds.", "5. Home 5 [BED] empty");
        assertFalse(run("show Alice").contains("diamond"));
        // The teleport stored the nether position the player left as the newest entry in the FTB
        // Essentials back history.
        assertEquals("minecraft:the_nether 100.0 70.0 100.0", dev.ftb.mods.ftbessentials.util.FTBEPlayerData.history(UUID.fromString(id("Alice"))).peekFirst());
        // Buying slot 5 raised the stored unlocked count to 5.
        assertEquals(5, map("unlocked").get(id("Alice")).getAsInt());
        assertEquals("CHEST", icon("Alice"));
        // "page 1/4" follows from 20 entries at five a page. After the delete, slot 1 reads empty,
        // and the next assert checks that its key was dropped from the file.
        seq(run("press 31", "press 2", "press 6", "press 9", "press 3"), "Unlock the previous home slot first.", "page 1/4", "1. Base [CHEST] set", "1. Home 1 [BED] empty");
        assertNull(map("players").getAsJsonObject(id("Alice")).get("1"));
    }

    @Test // seconds left round up (21 ticks read 2 seconds, 20 read 1 second); an empty slot starts no cooldown
    void cooldownRounding() {
        // Slot 2 was never set, so this teleport must not start a cooldown; otherwise the first
        // teleport to slot 1 below would be refused.
        act("Bob", 1, 2);
        act("Bob", 0, 1);
        // After the teleport, 579 ticks leave 21 and read 2 seconds. 20 more leave 1 and read 1
        // second. One more tick allows the teleport, so the cooldown is 600 ticks.
        seq(act("Bob", 1, 1) + run("tick 579") + act("Bob", 1, 1) + run("tick 20") + act("Bob", 1, 1) + run("tick") + act("Bob", 1, 1),
            "Teleported to Home 1.", "again in 2 seconds.", "again in 1 second.", "Teleported to Home 1.");
    }

    @Test // a stored count of 2 reads as 4 and 25 as 20; a slot above the limit only refreshes
    void slotLimitClamping() {
        // Carol's stored 2 is read as 4, the free slots, so slot 4 can be set but slot 5 cannot
        // until it is bought.
        assertTrue(act("Carol", 0, 4).contains("Home 4 set."));
        assertFalse(act("Carol", 0, 5).contains("set."));
        assertTrue(act("Carol", 5, 5).contains("Home 5 costs 8 diamonds."));
        // Dave's stored 25 is read as 20. Slot 20 can be set; slot 21 is refused, and so is buying
        // it.
        assertTrue(act("Dave", 0, 20).contains("Home 20 set."));
        assertFalse(act("Dave", 0, 21).contains("set."));
        assertTrue(act("Dave", 5, 21).contains("Unlock the previous home slot first."));
    }

    @Test // only the next slot is sold, and a refused purchase takes nothing
    void purchaseOfTheNextSlotOnly() {
        // 24 diamonds pay exactly for slot 5 (8) and slot 6 (16), so the empty inventory at the
        // end shows that the refused purchases took nothing.
        run("give Eve diamond 24");
        assertTrue(act("Eve", 5, 6).contains("Unlock the previous home slot first."));
        assertTrue(act("Eve", 5, 5).contains("Home 5 unlocked for 8 diamonds."));
        assertTrue(act("Eve", 5, 5).contains("Unlock the previous"));
        assertTrue(act("Eve", 5, 6).contains("Home 6 unlocked for 16 diamonds."));
        assertFalse(run("show Eve").contains("diamond"));
    }

    @Test // a failed save returns the payment and keeps the slot locked
    void refundWhenSavingFails() throws Exception {
        // A directory at the .tmp path makes the save fail. It is deleted in finally so later
        // saves in this class can succeed.
        Path tmp = Files.createDirectory(dir.resolve("config/bambi-homes.json.tmp"));
        run("give Gina diamond 8");
        try {
            assertTrue(act("Gina", 5, 5).contains("could not be saved. Your items were returned."));
        } finally {
            Files.delete(tmp);
        }
        // The 8 diamonds are back, and the same purchase then goes through.
        assertTrue(run("show Gina").contains("8x minecraft:diamond"));
        assertTrue(act("Gina", 5, 5).contains("Home 5 unlocked for 8 diamonds."));
    }

    @Test // the icon goes round all eight and PORTAL wraps to BED
    void iconWrapsRound() throws Exception {
        act("Hal", 0, 1);
        // Seven presses take slot 1 from BED to PORTAL; an eighth press wraps it back to BED.
        for (int i = 0; i < 7; i++) act("Hal", 4, 1);
        assertEquals("PORTAL", icon("Hal"));
        act("Hal", 4, 1);
        assertEquals("BED", icon("Hal"));
    }

    @Test // a homes file that cannot be read is tried again and never overwritten meanwhile
    void unreadableFileKept() throws Exception {
        String good = Files.readString(file());
        // Clears the private static loaded flag by reflection, so the next action reads the file
        // again.
        var loaded = HomeService.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
        Files.writeString(file(), "{broken");
        try {
            // With a file that cannot be parsed, the set is reported as not saved and the broken
            // text stays as written.
            assertTrue(act("Gina", 0, 1).contains("Home 1 could not be saved."));
            assertEquals("{broken", Files.readString(file()));
        } finally {
            Files.writeString(file(), good);
        }
        // Once the good content is back, the same action loads the file and succeeds.
        assertTrue(act("Gina", 0, 1).contains("Home 1 set."));
    }
}
