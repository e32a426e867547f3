/*
 * Pushes a status record to each player over BambiNetwork: playtime formatted from a player stat,
 * claim data from OpenPacBridge, and a visibility flag. The /sb command flips the caller's UUID in
 * the hidden set and sends at once. The tick handler resends to each ServerPlayer in
 * server.m_6846_().m_11314_() periodically. Both paths go through send, which does nothing while
 * server.m_6982_() is false.
 */
package com.galbeno.servertools;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

final class ScoreboardService {
    /**
     * UUIDs whose display is switched off; kept only in memory, so it starts empty for each
     * instance.
     */
    private final Set<UUID> hidden = new HashSet<>();
    private int ticks;

    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.m_82127_("sb").executes(context -> {
            ServerPlayer player = context.getSource().m_81375_();
            // Toggles whether the scoreboard is shown for this player
            if (!hidden.add(player.m_20148_())) hidden.remove(player.m_20148_());
            // Sends at once so the toggle shows without waiting for the next periodic push.
            send(player);
            return 1;
        });
        event.getDispatcher().register(command);
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        // Only END-phase ticks advance the counter, so a push happens on every 40th of those.
        if (event.phase != TickEvent.Phase.END || ++ticks % 40 != 0) return;
        MinecraftServer server = event.getServer();
        if (!server.m_6982_()) return;
        for (ServerPlayer player : server.m_6846_().m_11314_()) send(player);
    }

    private void send(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        if (!server.m_6982_()) return;
        int playTicks = player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_144255_));
        // A value of 90000 gives 75 minutes, 1 hour and 0 days, so playtime reads "1h 15m";
        // 1800000 gives 25 hours, 1 day and "1d 1h".
        long minutes = playTicks / 1200L;
        long hours = minutes / 60L;
        long days = hours / 24L;
        String playtime = days > 0 ? days + "d " + (hours % 24) + "h" : hours + "h " + (minutes % 60) + "m";
        OpenPacBridge.ClaimData claim = OpenPacBridge.query(server, player);
        BambiNetwork.send(player, new BambiNetwork.ScoreData(!hidden.contains(player.m_20148_()), player.m_36316_().getName(), playtime, claim.remaining(), shortOwner(claim.owner()), 0, server.m_7416_(), server.m_7418_()));
    }

    /**
     * Caps the owner text at 8 characters plus "..": a 10-character name keeps its first 8, and
     * names of 8 or fewer pass unchanged.
     */
    private static String shortOwner(String owner) {
        return owner.length() > 8 ? owner.substring(0, 8) + ".." : owner;
    }
}
