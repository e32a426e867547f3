// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.WorldData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** One dedicated server with the overworld, the nether and the end. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final PrimaryLevelData worldData = new PrimaryLevelData();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Path worldDir;
    private int tickCount;

    /** Host-internal. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        for (ResourceKey<Level> key : new ResourceKey[] {Level.f_46428_, Level.NETHER, Level.END}) {
            levels.put(key, new ServerLevel(this, key, worldData));
        }
    }

    public PlayerList m_6846_() { return playerList; }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public Commands m_129892_() { return commands; }
    public WorldData m_129910_() { return worldData; }
    public int m_129921_() { return tickCount; }
    public GameProfileCache m_129927_() { return profileCache; }
    public boolean m_6982_() { return true; }
    public int m_7416_() { return playerList.m_11314_().size(); }
    public int m_7418_() { return 20; }

    /** getWorldPath (runtime name not checked against public code): a path inside the world folder. */
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.id).normalize(); }

    /** Host-internal: one tick: START event, time and weather, play time, END event. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        worldData.dayTime++;
        worldData.gameTime++;
        worldData.tickWeather();
        for (ServerPlayer player : playerList.m_11314_()) player.m_8951_().increment(Stats.f_12988_.m_12902_(Stats.f_144255_), 1);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
