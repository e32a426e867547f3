// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.OptionalInt;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    public final MinecraftServer f_8924_;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    /** Host-internal: permission level (4 for an op), the boss bars shown, the last sound heard. */
    public int permissionLevel;
    public final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();
    public SoundEvent lastSound;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }
    public ServerStatsCounter m_8951_() { return stats; }

    /** Moves the player; a move to another level fires Forge's changed-dimension event. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (from != target) {
            from.removePlayer(this);
            target.addPlayer(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        if (from != target) {
            ResourceKey<Level> to = target.m_46472_();
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), to));
        }
    }

    /** Every message a player is sent is printed. */
    @Override public void m_213846_(Component message) { Main.print("[" + m_36316_().getName() + "] " + message.getString()); }

    @Override
    public OptionalInt m_5893_(MenuProvider provider) {
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        menu.m_38946_();
        Main.print("[" + m_36316_().getName() + "] menu \"" + provider.m_5446_().getString() + "\""
                + (menu instanceof ChestMenu chest ? " (" + chest.rows + " rows)" : ""));
        printMenu();
        return OptionalInt.of(containerCounter);
    }

    /** Host-internal: one line per filled slot of the open chest menu's container. */
    public void printMenu() {
        if (!(f_36096_ instanceof ChestMenu chest)) return;
        for (int i = 0; i < chest.rows * 9; i++) {
            if (!chest.getContainer().m_8020_(i).m_41619_()) Main.print("  " + i + ": " + chest.getContainer().m_8020_(i));
        }
    }

    @Override
    public void m_6915_() {
        AbstractContainerMenu menu = f_36096_;
        menu.removed(this);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, menu));
        f_36096_ = f_36095_;
    }

    @Override public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { lastSound = sound; }

    /** Host-internal: the source a chat command of this player runs with. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, permissionLevel, f_8924_, this); }
}
