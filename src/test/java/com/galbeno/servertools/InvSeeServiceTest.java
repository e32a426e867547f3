/*
 * Tests the /invsee menu through the host. It covers listing a target's items, writing edits back
 * to the target, the armour and offhand slots, refusing non-operators and offline targets, and
 * leaving alone the slots the menu did not touch. A static listener counts entity joins, which
 * shows that items handed over on close are dropped only once.
 */
package com.galbeno.servertools;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.junit.jupiter.api.Test;

class InvSeeServiceTest extends HostTest {
    /**
     * Counts EntityJoinLevelEvent posts once the class is registered on the event bus.
     */
    static int drops;

    @SubscribeEvent
    static void drop(EntityJoinLevelEvent e) { drops++; }

    static ServerPlayer p(String n) { return Main.server().m_6846_().m_11255_(n); }

    @Test
    void consoleCheck() {
        String out = run("join Admin op", "join Alice", "give Alice diamond 5", "give Alice stone 10", "Admin /invsee Alice",
                "click Admin 0", "click Admin 41", "close Admin", "show Alice", "Admin /invsee Nobody", "Alice /invsee Admin",
                "Admin /ir restore Alice", "click Admin 6");
        for (String s : new String[] {"\"InvSee: Alice\" (5 rows)\n  0: 5x minecraft:diamond\n  1: 10x minecraft:stone\n",
                "[Alice] dropped 5x minecraft:diamond", "points)\n  inventory 1: 10x minecraft:stone\n>", "[Admin] Player is not online.",
                "[Alice] Unknown or incomplete command", "Force Backups (1)", "GMT - invsee-edit"})
            assertTrue(out.contains(s), out);
    }

    // Armour 36-39 and offhand 40 are mirrored and written back; hand-over slots are emptied, so a second close gives nothing
    @Test
    void armourOffhandAndHandOverOnce() {
        run("join Op op", "join Bob");
        Inventory inv = p("Bob").m_150109_();
        // Boots go straight into the target before the menu opens, so the menu must list them at
        // 36.
        inv.f_35975_.set(0, new ItemStack(Items.byId("iron_boots")));
        String out = run("give Op iron_helmet", "give Op shield", "give Op emerald 2", "Op /invsee Bob", "click Op 72", "click Op 39",
                "click Op 73", "click Op 40", "click Op 36", "click Op 0", "click Op 74", "click Op 42");
        assertTrue(out.contains("  36: 1x minecraft:iron_boots"), out);
        var menu = p("Op").f_36096_;
        MinecraftForge.EVENT_BUS.register(InvSeeServiceTest.class);
        // The first close drops the two emeralds left in the hand-over slots at Bob.
        assertTrue(run("close Op").contains("[Bob] dropped 2x minecraft:emerald"));
        // Calling removed again on the same menu must drop nothing, so drops stays at 1.
        menu.removed(p("Op"));
        assertEquals(1, drops);
        // The boots were moved to slot 0, leaving 36 empty. The helmet and shield placed in the
        // menu reached 39 and 40.
        assertEquals("1x minecraft:iron_boots 0x minecraft:air 1x minecraft:iron_helmet 1x minecraft:shield",
                inv.m_8020_(0) + " " + inv.m_8020_(36) + " " + inv.m_8020_(39) + " " + inv.m_8020_(40));
    }

    // Only the slots edited in the menu are written back: what the target gains meanwhile stays
    @Test
    void targetChangesWhileOpenKept() {
        // Cy gains diamonds while the menu is open. Only slots 0 and 2, which the clicks changed,
        // are written back, so the diamonds in slot 1 remain.
        run("join Ed op", "join Cy", "give Cy stone 3", "Ed /invsee Cy", "give Cy diamond 2", "click Ed 0", "click Ed 2", "close Ed");
        Inventory inv = p("Cy").m_150109_();
        assertEquals("0x minecraft:air 2x minecraft:diamond 3x minecraft:stone", inv.m_8020_(0) + " " + inv.m_8020_(1) + " " + inv.m_8020_(2));
    }
}
