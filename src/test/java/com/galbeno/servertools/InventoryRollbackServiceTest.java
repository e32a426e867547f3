/*
 * Tests the /ir inventory archive through the host: backups made on death, join, quit, world
 * change and by force. It also covers the menus that list, preview and restore them, pruning of
 * old files, paging of the main menu, moving a legacy folder, shulker box export, XP restore and
 * shift-clicks. Assertions read the menus and inventories the host prints, the item tags of
 * exported boxes, and files under world/bambiservertools/inventory-archive.
 */
package com.galbeno.servertools;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class InventoryRollbackServiceTest extends HostTest {
    static ServerPlayer p(String n) { return Main.server().m_6846_().m_11255_(n); }

    /**
     * Archive root inside the temporary world; tests write backup and profile files there
     * directly.
     */
    static Path arch() { return dir.resolve("world/bambiservertools/inventory-archive"); }

    static void has(String out, String... parts) { for (String s : parts) assertTrue(out.contains(s), s + " in\n" + out); }

    /**
     * Returns the NBT tag of an item in an operator's inventory as text, to inspect the contents
     * of an exported box.
     */
    static String box(String op, int i) { return p(op).m_150109_().m_8020_(i).getTag().toString(); }

    /**
     * Text of one single-count item entry as it appears in a box tag, for comparison with what box
     * returns.
     */
    static String it(int slot, String id) { return "{Slot:" + slot + "b,id:\"minecraft:" + id + "\",Count:1b}"; }

    @Test
    void consoleCheck() {
        String out = run("join Admin op", "join Alice", "give Alice diamond 3", "tp Alice minecraft:overworld 10.5 70 -20.5", "die Alice lava",
                "show Alice", "Admin /ir", "click Admin 1", "click Admin 2", "click Admin 0", "click Admin 48", "click Admin 51", "show Alice",
                "click Admin 47", "show Admin", "click Admin 50", "click Admin 31", "click Admin 28", "click Admin 49", "show Admin",
                "tp Alice minecraft:the_nether 0 64 0", "Admin /ir forcebackup player Alice", "Admin /ir forcebackup player Nobody",
                "Admin /ir forcesave all", "leave Alice", "Admin /ir restore Alice", "click Admin 2", "click Admin 0", "click Admin 48",
                "Admin /ir disable", "Admin /ir", "Admin /ir enable", "Admin /ir reload", "Admin /ir help");
        has(out, "(0 points)\n> Admin /ir\n", "0: 1x minecraft:player_head \"Admin\"\n  1: 1x minecraft:player_head \"Alice\"\n",
                "\"Death Backups (1)\"\n  3: 1x minecraft:lime_bed \"Join Backups (1)\"", "(6 rows)\n  27: 3x minecraft:diamond\n",
                "[Admin] Alice restored.\n> click Admin 51\n[Admin] Alice restored.", "health 0.1, food 20, xp level 0 (0 points)\n  inventory 0: 3x minecraft:diamond",
                "inventory 0: 1x minecraft:shulker_box \"Inventory Backup\"", "\"Ender Chest Backup\" (4 rows)", "28\n[Admin] menu \"Main Inventory Backup\"",
                "Admin in minecraft:overworld at 10.5 70.0 -20.5", "Nobody is not currently online.", "48\n[Admin] Alice is not currently online.",
                "[Admin] [Bambi Archive] The inventory archive is disabled.", "configuration reloaded.", "[Bambi Archive] /ir restore [player]");
        // A death backup is named by a twelve-hour GMT timestamp followed by the cause.
        assertTrue(out.matches("(?s).*\"\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M GMT - lava\".*"), out);
        // The test accepts either one or two force backups.
        assertTrue(out.matches("(?s).*Quit Backups \\(1\\)\"\n  5: 1x minecraft:compass \"World Change Backups \\(1\\)\"\n  6: 1x minecraft:chest \"Force Backups \\([12]\\).*"), out);
        // The export left Admin a box whose tag holds the three diamonds at slot 0.
        has(box("Admin", 0), "{Slot:0b,id:\"minecraft:diamond\",Count:3b}");
    }

    // Non-death types keep the 10 newest files; an unreadable file is listed by its name and opens nothing
    @Test
    void pruneAndUnreadable() throws Exception {
        run("join Op1 op", "join Pru");
        Path f = arch().resolve("players/" + p("Pru").m_20148_() + "/force");
        Files.createDirectories(f);
        // Twelve files named 1000000000010 to 1000000000021 contain only "x", so none can be
        // parsed.
        for (int i = 10; i < 22; i++) Files.writeString(f.resolve("10000000000" + i + ".json"), "x");
        // The new force backup makes 13 files, and keeping the 10 newest drops 010 to 012. That
        // leaves 013 as the oldest, shown at menu slot 9 under its file name.
        has(run("Op1 /ir forcebackup player Pru", "Op1 /ir restore Pru", "click Op1 6"), "Force Backups (10)", "  9: 1x minecraft:chest \"1000000000013.json\"\n  46:");
        assertFalse(Files.exists(f.resolve("1000000000012.json")));
        // Clicking the unreadable entry prints nothing after the echoed command, so no menu
        // opened.
        assertEquals("> click Op1 9\n", run("click Op1 9"));
    }

    // 27 profiles fit one page; a 28th adds Next Page at 35, whose page shows it with Previous Page at 27 and no Next Page
    @Test
    void mainMenuPages() throws Exception {
        run("join Op2 op");
        Path pl = arch().resolve("players");
        long n;
        try (var s = Files.list(pl)) { n = s.count(); }
        // Adds profiles up to 28 in total. When i is 27, exactly 27 exist, and the check confirms
        // the main menu has no slot 35 yet.
        for (long i = n; i < 28; i++) {
            if (i == 27) assertFalse(run("Op2 /ir").contains("35:"));
            Files.createDirectories(pl.resolve("z" + i));
            Files.writeString(pl.resolve("z" + i + "/profile.json"), "{\"uuid\":\"" + UUID.randomUUID() + "\",\"name\":\"z" + (100 + i) + "\"}");
        }
        String out = run("Op2 /ir", "click Op2 35");
        has(out, "35: 1x minecraft:arrow \"Next Page\"");
        // The last profile made, z127, is expected alone on page two, with Previous Page at 27.
        assertTrue(out.endsWith("35\n[Op2] menu \"Bambi Inventory Archive\" (4 rows)\n  0: 1x minecraft:player_head \"z127\"\n  27: 1x minecraft:arrow \"Previous Page\"\n"), out);
        // Page two has no Next Page, so clicking 35 again opens nothing.
        assertEquals("> click Op2 35\n", run("click Op2 35"));
    }

    // A legacy inventory-rollback-plus folder is moved to inventory-archive on first use
    @Test
    void legacyFolderMoves() throws Exception {
        run("join Op3 op");
        Path old = arch().resolveSibling("inventory-rollback-plus");
        Files.move(arch(), old);
        has(run("Op3 /ir"), "\"Op3\"");
        assertTrue(Files.exists(arch().resolve("config.json")) && !Files.exists(old));
    }

    // Preview: hotbar at 27-35, main 9-35 at 0-26, armour 100-103 at 44..41, offhand at 40; export splits at 27 and keeps armour and offhand; XP restore re-adds the total
    @Test
    void previewExportAndXp() {
        run("join Op4 op", "join Lay");
        ServerPlayer l = p("Lay");
        Inventory inv = l.m_150109_();
        String[] ids = {"diamond", "stone", "emerald", "gold_ingot", "dirt", "iron_boots", "iron_helmet", "shield"};
        // Inventory indices: hotbar 8, main 9, 26, 27 and 35, boots 36, helmet 39, offhand 40.
        int[] slots = {8, 9, 26, 27, 35, 36, 39, 40};
        for (int i = 0; i < 8; i++) inv.m_6836_(slots[i], new ItemStack(Items.byId(ids[i])));
        // The backup holds 100 points. 50 more are given before the restore, and the restored
        // player reads 100 points at level 7.
        l.m_6756_(100);
        String out = run("Op4 /ir forcebackup player Lay", "Op4 /ir restore Lay", "click Op4 6", "click Op4 0");
        l.m_6756_(50);
        out += run("click Op4 47", "click Op4 53", "show Lay");
        // Preview traced: inventory 9 shows at 0, 26 at 17, 27 at 18, 35 at 26, hotbar 8 at 35,
        // offhand 40 at 40, helmet 39 at 41 and boots 36 at 44.
        has(out, "(6 rows)\n  0: 1x minecraft:stone\n  17: 1x minecraft:emerald\n  18: 1x minecraft:gold_ingot\n  26: 1x minecraft:dirt\n  35: 1x minecraft:diamond\n"
                + "  40: 1x minecraft:shield\n  41: 1x minecraft:iron_helmet\n  44: 1x minecraft:iron_boots\n  45:", "xp level 7 (100 points)");
        // The export splits at index 27. The first box keeps indices below 27 at their own
        // numbers. The second shifts the rest down by 27: 27 to 0, 35 to 8, boots to 9, helmet to
        // 12, shield to 13.
        has(box("Op4", 0), it(26, "emerald") + "]");
        has(box("Op4", 1), "[" + it(0, "gold_ingot") + "," + it(8, "dirt") + "," + it(9, "iron_boots") + "," + it(12, "iron_helmet") + "," + it(13, "shield") + "]");
    }

    // A shift-click in the admin's own inventory moves nothing into the menu (hotbar slot 0 is menu slot 63)
    @Test
    void shiftClickKept() {
        run("join Op3 op", "give Op3 emerald 3", "Op3 /ir");
        // Sends a quick move for menu slot 63, the admin's own hotbar slot 0, straight to the open
        // menu. After the close the emeralds must still be in that slot.
        p("Op3").f_36096_.m_150399_(63, 0, ClickType.QUICK_MOVE, p("Op3"));
        has(run("close Op3", "show Op3"), "inventory 0: 3x minecraft:emerald");
    }
}
