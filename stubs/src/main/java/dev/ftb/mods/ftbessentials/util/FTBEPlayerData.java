// Stand-in for FTB Essentials' class of this name, written for this mod's host; not the real class.
package dev.ftb.mods.ftbessentials.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Keeps each player's teleport history (where they were before a teleport), newest first, at most 10. */
public final class FTBEPlayerData {
    private static final Map<UUID, Deque<String>> HISTORY = new HashMap<>();

    private FTBEPlayerData() {}

    public static void addTeleportHistory(ServerPlayer player) {
        Deque<String> history = HISTORY.computeIfAbsent(player.m_20148_(), id -> new ArrayDeque<>());
        history.addFirst(player.m_9236_().m_46472_().m_135782_() + " " + player.m_20185_() + " " + player.m_20186_() + " " + player.m_20189_());
        if (history.size() > 10) history.removeLast();
    }

    /** Host-internal. */
    public static Deque<String> history(UUID player) { return HISTORY.getOrDefault(player, new ArrayDeque<>()); }
}
