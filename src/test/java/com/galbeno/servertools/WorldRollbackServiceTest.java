/*
 * Tests world rollback through the host console and posted Forge events. A player's logged actions
 * are undone by /rollback <name> <time> plus a click on slot 13 of its confirm menu, and blocks,
 * chest slots and entities are then read back. Admin, an operator, joins once for the whole class.
 * Each test uses its own player and its own x range, so one test's blocks stay out of another's.
 */
package com.galbeno.servertools;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;

import net.minecraft.core.*;
import net.minecraft.server.Main;
import net.minecraft.server.level.*;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.*;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.*;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.*;

class WorldRollbackServiceTest extends HostTest {
    @BeforeAll
    static void admin() { run("join Admin op"); }

    static String r(String... lines) {
        String out = "";
        for (String l : lines) { out += run(l); nap(); }
        return out;
    }
    /**
     * Sleeps 3 ms after each step so actions from consecutive steps get distinct millisecond
     * times; an interrupt becomes an unchecked exception.
     */
    static void nap() { try { Thread.sleep(3); } catch (InterruptedException e) { throw new RuntimeException(e); } }
    /**
     * Slot 13 is the confirm button, as the restored message in consoleCheck shows.
     */
    static String undo(String name, String time) { return r("Admin /rollback " + name + " " + time, "click Admin 13"); }
    static ServerLevel lvl() { return Main.server().m_129880_(Level.f_46428_); }
    static ServerPlayer p(String n) { run("join " + n); return Main.server().m_6846_().m_11255_(n); }
    static void post(Event e) { MinecraftForge.EVENT_BUS.post(e); nap(); }
    static BlockPos at(int x, int y) { return new BlockPos(x, y, 0); }
    static void set(BlockPos pos, String id) { lvl().m_7731_(pos, Blocks.byId(id).m_49966_(), 3); }
    static String id(BlockPos pos) { return lvl().m_8055_(pos).toString().substring(10); }
    /**
     * Block ids along y joined by single spaces, e.g. row(64, 20, 21) gives "stone air".
     */
    static String row(int y, int... xs) { String o = ""; for (int x : xs) o += id(at(x, y)) + " "; return o.trim(); }
    static ItemStack st(String id) { return new ItemStack(Items.byId(id)); }
    static Path hist(ServerPlayer pl, String file) { return dir.resolve("world/bambiservertools/world-rewind/players/" + pl.m_20148_() + "/" + file); }
    /**
     * Fakes an action that is ago milliseconds old: it sets oak planks at (x, 64) without any
     * player event and appends a matching block-place record. APPEND without CREATE throws on a
     * missing file, so each caller logs a real action for the player first.
     */
    static void old(ServerPlayer pl, long ago, int x) throws Exception {
        set(at(x, 64), "oak_planks");
        Files.writeString(hist(pl, "actions.ndjson"), "{\"id\":\"" + UUID.randomUUID() + "\",\"playerUuid\":\"" + pl.m_20148_()
                + "\",\"action\":\"block-place\",\"dimension\":\"minecraft:overworld\",\"time\":" + (System.currentTimeMillis() - ago)
                + ",\"x\":" + x + ",\"y\":64,\"beforeState\":0,\"afterState\":" + Block.m_49956_(Blocks.byId("oak_planks").m_49966_()) + "}\n",
                StandardOpenOption.APPEND);
    }
    /**
     * Counts living zombies whose block x is the given x by reading the level's private entities
     * map through reflection; a zombie revived at 100.5 counts for 100.
     */
    static long zombies(int x) throws Exception {
        var f = Level.class.getDeclaredField("entities"); f.setAccessible(true);
        return ((Map<?, Entity>) f.get(lvl())).values().stream().filter(e -> e.m_6095_() == EntityType.ZOMBIE
                && e.m_20183_().m_123341_() == x && ((LivingEntity) e).m_21223_() > 0).count();
    }

    @Test
    void consoleCheck() {
        // Alice logs four actions. The 31-minute rollback undoes all four, which completes and
        // archives the history, so the later /brollback finds nothing.
        String out = r("join Alice", "place Alice 0 64 0 stone", "place Alice 1 64 0 oak_planks", "break Alice 0 64 0",
                "place Alice 0 65 0 dirt", "Admin /rollback Alice 5h-", "Admin /rollback Nobody", "Admin /co rollback Alice 31",
                "click Admin 13", "block 0 64 0", "block 0 65 0", "block 1 64 0", "Admin /brollback Alice", "click Admin 10");
        for (String s : new String[] {"[Admin] Invalid time. Use 31 (minutes), ", "[Admin] No Bambi World Rewind history for Nobody.",
                "[Admin] menu \"Confirm: last 31 minutes\"", "[Admin] Bambi World Rewind: 4 actions restored from last 31 minutes. Full history completed and archived.",
                "0 64 0: minecraft:air\n", "0 65 0: minecraft:air\n", "1 64 0: minecraft:air\n", "[Admin] No actions to roll back for Alice."})
            assertTrue(out.contains(s), s + "\n" + out);
    }

    // Time parser: what opens a confirm menu and what is refused.
    @Test
    void timeParser() {
        // Pat needs a history, or the command reports that there is none instead of opening a
        // menu.
        r("join Pat", "place Pat 30 64 0 stone");
        // Accepted forms and their labels: a bare number is minutes, units ignore case, a space
        // between units is dropped, a range keeps its typed order, and all means the full history.
        Map<String, String> ok = Map.of("31", "last 31 minutes", "2H", "last 2h", "1h30m", "last 1h30m", "1d 2h", "last 1d2h",
                "7h-31h", "7h to 31h ago", "31h-7h", "31h to 7h ago", "1w", "last 1w", "all", "full history");
        ok.forEach((t, label) -> assertTrue(r("Admin /rollback Pat " + t).contains("menu \"Confirm: " + label + "\""), t));
        // Refused: open or three-part ranges, unknown units, a trailing number without a unit,
        // zero, a range starting at zero, and values too large, 100000w among them.
        for (String t : new String[] {"5h-", "-5h", "1h-2h-3h", "1hx30m", "1h30", "30x", "0", "0h-1h", "99999999999w", "100000w", "99999999999999999999"})
            assertTrue(r("Admin /rollback Pat " + t).contains("[Admin] Invalid time."), t);
    }

    // Newest first: the oldest action's before-state is what remains.
    @Test
    void newestFirst() {
        set(at(40, 64), "dirt");
        // Dirt is set unlogged, then stone and planks are logged. Undoing planks first gives
        // stone, then dirt; oldest first would end on stone.
        String out = r("join Cy", "place Cy 40 64 0 stone", "place Cy 40 64 0 oak_planks") + undo("Cy", "31");
        assertTrue(out.contains("2 actions restored"), out);
        assertEquals("dirt", id(at(40, 64)));
    }

    // A window restores only its own actions, in either order of its ends, and keeps the rest.
    @Test
    void partialWindow() throws Exception {
        ServerPlayer bea = p("Bea");
        r("place Bea 20 64 0 stone");
        // 36,000,000 ms is 10 hours, so the planks at 21 fall inside 9h-20h but are newer than
        // 11h, and 20h-11h finds nothing.
        old(bea, 36_000_000L, 21);
        assertTrue(undo("Bea", "20h-11h").contains("No unapplied actions found for Bea in 20h to 11h ago."));
        assertTrue(undo("Bea", "9h-20h").contains("1 action restored from 9h to 20h ago. Other time ranges remain available."));
        assertEquals("stone air", row(64, 20, 21));
        assertTrue(undo("Bea", "9h-20h").contains("No unapplied actions found"));
        // The 31-minute window undoes the fresh stone; the old planks are already applied, so the
        // whole history is done and archived.
        assertTrue(undo("Bea", "31").contains("1 action restored from last 31 minutes. Full history completed and archived."));
        assertEquals("air", id(at(20, 64)));
    }

    // Items a player took from a chest come back.
    @Test
    void chestContents() {
        ServerPlayer dee = p("Dee");
        BlockPos pos = at(300, 64);
        set(pos, "chest");
        BlockEntity chest = lvl().m_7702_(pos);
        chest.items.m_6836_(0, new ItemStack(Items.byId("diamond"), 5));
        // The right-click and the close bracket the change made by hand: 5 diamonds taken from
        // slot 0 and dirt put in slot 1.
        post(new RightClickBlock(dee, pos, Direction.UP, ItemStack.f_41583_));
        chest.items.m_6836_(0, ItemStack.f_41583_);
        chest.items.m_6836_(1, st("dirt"));
        r("close Dee");
        assertTrue(undo("Dee", "31").contains("1 action restored"));
        ItemStack back = lvl().m_7702_(pos).items.m_8020_(0);
        assertEquals(Items.byId("diamond"), back.m_41720_());
        assertEquals(5, back.m_41613_());
        assertTrue(lvl().m_7702_(pos).items.m_8020_(1).m_41619_());
    }

    // A killed mob comes back alive once, even when a rerun has lost the applied marks.
    @Test
    void killedMobOnce() throws Exception {
        ServerPlayer kim = p("Kim");
        LivingEntity z = EntityType.ZOMBIE.create(lvl());
        z.m_7678_(100.5, 64, 0.5, 0, 0);
        lvl().m_7967_(z);
        z.m_21153_(0);
        post(new LivingDeathEvent(z, new DamageSource("player", kim, kim)));
        z.m_146870_();
        // An older action left unapplied keeps the history from being archived after the first
        // rollback, so the rerun after deleting applied.ndjson still finds the kill.
        old(kim, 36_000_000L, 101);
        assertTrue(undo("Kim", "31").contains("1 action restored"));
        assertEquals(1, zombies(100));
        Files.delete(hist(kim, "applied.ndjson"));
        assertTrue(undo("Kim", "31").contains("1 action restored"));
        assertEquals(1, zombies(100));
    }

    // A mob spawned from an egg is removed, once, though it loads again and joins again; one outside the cause's reach stays.
    @Test
    void spawnUndone() {
        ServerPlayer sam = p("Sam");
        r("tp Sam minecraft:overworld 200 64 0");
        post(new RightClickItem(sam, st("zombie_spawn_egg")));
        Entity near = EntityType.ZOMBIE.create(lvl()), far = EntityType.ZOMBIE.create(lvl());
        near.m_7678_(202.5, 64, 0.5, 0, 0);
        far.m_7678_(215.5, 64, 0.5, 0, 0);
        lvl().m_7967_(near);
        lvl().m_7967_(far);
        // The near zombie joins twice, once with the loaded-from-disk flag set, yet only one
        // action is undone.
        post(new EntityJoinLevelEvent(near, lvl(), true));
        post(new EntityJoinLevelEvent(near, lvl()));
        assertTrue(undo("Sam", "31").contains("1 action restored"));
        assertNull(lvl().m_8791_(near.m_20148_()));
        assertNotNull(lvl().m_8791_(far.m_20148_()));
    }

    // Bucket water and its spread are the player's, and the wheat it washes away comes back; water that was already there is not.
    @Test
    void bucketSpread() {
        ServerPlayer wes = p("Wes");
        set(at(500, 64), "stone");
        set(at(499, 65), "water");
        set(at(501, 65), "wheat");
        // The bucket use is posted, and the test then sets the placed water and, a tick later, its
        // spread by hand.
        post(new RightClickBlock(wes, at(500, 64), Direction.UP, st("water_bucket")));
        set(at(500, 65), "water");
        r("tick");
        set(at(501, 65), "water");
        set(at(502, 65), "water");
        r("tick 11");
        // Three blocks return: 500 to air, 501 to wheat, 502 to air; the older water at 499 and
        // the stone stay.
        assertTrue(undo("Wes", "31").contains("3 actions restored"));
        assertEquals("water air wheat air", row(65, 499, 500, 501, 502));
        assertEquals("stone", id(at(500, 64)));
    }

    // A shift-click in the admin's own inventory moves nothing into the menu (hotbar slot 0 is menu slot 54).
    @Test
    void shiftClickKept() {
        r("join Quinn", "place Quinn 600 64 0 stone", "give Admin emerald 3", "Admin /rollback Quinn");
        // QUICK_MOVE is the shift-click type; it hits the emeralds in the admin's own inventory
        // while the rollback menu is open.
        Main.server().m_6846_().m_11255_("Admin").f_36096_.m_150399_(54, 0, ClickType.QUICK_MOVE, p("Admin"));
        assertTrue(r("close Admin", "show Admin").contains("3x minecraft:emerald"));
    }

    // A piston push right after the player's click is logged for every moved block.
    @Test
    void pistonPush() {
        ServerPlayer pia = p("Pia");
        BlockPos piston = at(400, 64);
        set(piston, "piston");
        set(at(401, 64), "stone");
        set(at(402, 64), "oak_planks");
        post(new RightClickBlock(pia, piston, Direction.UP, ItemStack.f_41583_));
        // Between Pre and Post the test moves the row by hand, starting at the far end: planks to
        // 403, stone to 402, air at 401.
        post(new PistonEvent.Pre(lvl(), piston, Direction.EAST, PistonEvent.PistonMoveType.EXTEND));
        set(at(403, 64), "oak_planks");
        set(at(402, 64), "stone");
        set(at(401, 64), "air");
        post(new PistonEvent.Post(lvl(), piston, Direction.EAST, PistonEvent.PistonMoveType.EXTEND));
        assertTrue(undo("Pia", "31").contains("3 actions restored"));
        assertEquals("piston stone oak_planks air", row(64, 400, 401, 402, 403));
    }
}
