/*
 * Adds the /invsee command, which opens a five-row chest view of an online player's inventory for
 * an operator. The view is an InvSeeContainer holding copies of the target's 36 main slots, 4
 * armor slots and offhand, plus four extra slots. The real inventory is untouched until the admin
 * closes the menu. Then edited slots are written back, items left in the extra slots go to the
 * target, and a rollback snapshot is taken.
 */
package com.galbeno.servertools;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

final class InvSeeService {
    @SubscribeEvent
    public void commands(RegisterCommandsEvent event) {
        // Needs permission level 2, and the source is resolved to a player because the menu opens
        // for them.
        event.getDispatcher().register(Commands.m_82127_("invsee")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> open(ctx.getSource().m_81375_(), StringArgumentType.getString(ctx, "player")))));
    }

    private static int open(ServerPlayer admin, String name) {
        // Looks up an online player by the given name, and returns 0 so the command counts as
        // failed when none matches.
        ServerPlayer target = admin.f_8924_.m_6846_().m_11255_(name);
        if (target == null) {
            admin.m_213846_(Component.m_237113_("Player is not online.").m_130940_(ChatFormatting.RED));
            return 0;
        }
        InvSeeContainer mirror = new InvSeeContainer(target);
        // Five chest rows give 45 slots, exactly the container's size, so every slot is reachable.
        admin.m_5893_(new SimpleMenuProvider((id, inventory, player) ->
                new ChestMenu(MenuType.f_39961_, id, inventory, mirror, 5),
                Component.m_237113_("InvSee: " + target.m_36316_().getName())));
        return 1;
    }

    // Slots 0-35: main inventory, 36-39: armor, 40: offhand, 41-44: items handed to the target on close
    private static final class InvSeeContainer extends SimpleContainer {
        private final ServerPlayer target;
        /**
         * Copies of the first 41 slots as they were at open; the four extra slots have no entry
         * because they are never written back to a slot.
         */
        private final ItemStack[] shown = new ItemStack[41];

        /**
         * Shows copies, so edits reach the target only when the menu closes. Only the slots edited
         * here are written then, so changes the target makes meanwhile to other slots are kept.
         */
        InvSeeContainer(ServerPlayer target) {
            super(45);
            this.target = target;
            Inventory inv = target.m_150109_();
            for (int i = 0; i < 36; i++) m_6836_(i, inv.m_8020_(i).m_41777_());
            for (int i = 0; i < 4; i++) m_6836_(36 + i, inv.f_35975_.get(i).m_41777_());
            m_6836_(40, inv.f_35976_.get(0).m_41777_());
            // Recorded after filling, as separate copies, so later changes in the menu can be told
            // apart from what was shown.
            for (int i = 0; i < 41; i++) shown[i] = m_8020_(i).m_41777_();
        }

        private boolean edited(int slot) {
            // A slot counts as edited when its current stack no longer matches the copy in shown.
            return !ItemStack.m_41728_(m_8020_(slot), shown[slot]);
        }

        /**
         * Writes back on close every mirrored slot that differs from what was shown, emptied ones
         * included.
         */
        @Override
        public void m_5785_(Player player) {
            super.m_5785_(player);
            Inventory inv = target.m_150109_();
            // An edited slot overwrites the target's slot even if the target changed it too: if
            // the admin turns 10 stone in slot 3 into 5 while the target put dirt there, slot 3
            // ends with 5 stone.
            for (int i = 0; i < 36; i++) if (edited(i)) inv.m_6836_(i, m_8020_(i).m_41777_());
            for (int i = 0; i < 4; i++) if (edited(36 + i)) inv.f_35975_.set(i, m_8020_(36 + i).m_41777_());
            if (edited(40)) inv.f_35976_.set(0, m_8020_(40).m_41777_());
            // Non-empty extra slots are given to the target as copies and then emptied, so the
            // container keeps nothing.
            for (int i = 41; i < 45; i++) {
                ItemStack stack = m_8020_(i);
                if (!stack.m_41619_()) {
                    target.m_36176_(stack.m_41777_(), false);
                    m_6836_(i, ItemStack.f_41583_);
                }
            }
            // Refreshes the target's own inventory menu so the writes show up there, then records
            // a rollback snapshot tagged with the reason.
            target.f_36095_.m_38946_();
            InventoryRollbackService.snapshot(target, "invsee-edit");
        }
    }
}
