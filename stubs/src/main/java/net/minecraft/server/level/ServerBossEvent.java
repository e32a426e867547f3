// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(name, color, overlay); }

    public void m_6543_(ServerPlayer player) { if (players.add(player)) player.bossBars.add(this); }
    public void m_6539_(ServerPlayer player) { if (players.remove(player)) player.bossBars.remove(this); }

    public void m_7706_() {
        for (ServerPlayer player : players) player.bossBars.remove(this);
        players.clear();
    }

    /**
     * Only stores the value; the game's class also sends the change to the bar's players.
     */
    public void m_142711_(float value) { progress = value; }
    public void m_6456_(Component value) { name = value; }
}
