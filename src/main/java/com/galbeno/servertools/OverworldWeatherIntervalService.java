/*
 * Stretches the overworld's dry spells: each time rain stops, a fresh delay of 60 to 150 minutes
 * is drawn. onServerStarted records the current weather, and if it is clear with the countdown it
 * reads under MIN_CLEAR_TICKS, it draws a delay at once. onServerTick compares each tick's rain
 * flag with the last one seen. It shares trackedServer, initialized and wasRaining with the start
 * handler.
 */
package com.galbeno.servertools;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bambiservertools")
public final class OverworldWeatherIntervalService {
    /**
     * At 20 ticks a second, 60 minutes is 72000 ticks and 150 minutes is 180000.
     */
    private static final int MIN_CLEAR_TICKS = 60 * 20 * 60;
    private static final int MAX_CLEAR_TICKS = 150 * 20 * 60;

    private static MinecraftServer trackedServer;
    private static boolean initialized;
    private static boolean wasRaining;

    private OverworldWeatherIntervalService() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        trackedServer = event.getServer();
        ServerLevelData data = overworldData(trackedServer);
        wasRaining = data.m_6533_();
        initialized = true;

        if (!wasRaining && data.m_6531_() < MIN_CLEAR_TICKS) {
            scheduleNextRain(data);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = event.getServer();
        ServerLevelData data = overworldData(server);
        boolean raining = data.m_6533_();

        // The first tick, or a tick from a server not tracked before, only records its state, so a
        // rain stop is never inferred from another server's last flag.
        if (!initialized || trackedServer != server) {
            trackedServer = server;
            initialized = true;
            wasRaining = raining;
            return;
        }

        if (wasRaining && !raining) {
            scheduleNextRain(data);
        }

        wasRaining = raining;
    }

    private static ServerLevelData overworldData(MinecraftServer server) {
        return (ServerLevelData) server.m_129910_();
    }

    private static void scheduleNextRain(ServerLevelData data) {
        // nextInt excludes its upper bound, hence the + 1 so that 180000 itself can be drawn.
        data.m_6399_(ThreadLocalRandom.current().nextInt(MIN_CLEAR_TICKS, MAX_CLEAR_TICKS + 1));
    }
}
