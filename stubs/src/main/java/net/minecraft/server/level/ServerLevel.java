// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.PrimaryLevelData;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final PrimaryLevelData data;
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Host-internal: the three levels share the server's level data (time and weather). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, PrimaryLevelData data) {
        super(dimension);
        this.server = server;
        this.data = data;
    }

    public MinecraftServer m_7654_() { return server; }
    public List<ServerPlayer> m_6907_() { return players; }
    @Override public long m_46468_() { return data.dayTime; }
    public void m_8615_(long time) { data.dayTime = time; }

    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        data.clearWeatherTime = clearTime;
        data.rainTime = weatherTime;
        data.thunderTime = weatherTime;
        data.raining = raining;
        data.thundering = thundering;
    }

    public Entity m_8791_(UUID id) { return entities.get(id); }

    /** Host-internal: a player enters or leaves this level. */
    public void addPlayer(ServerPlayer player) {
        player.level = this;
        players.add(player);
        entities.put(player.m_20148_(), player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        entities.remove(player.m_20148_());
    }
}
