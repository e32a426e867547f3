package com.galbeno.servertools;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers every service whose handlers are instance methods on Forge's event bus, and the
 * network channel. OverworldWeatherIntervalService and ClientScoreboardOverlay subscribe
 * themselves through their annotations.
 */
@Mod("bambiservertools")
public final class BambiServerTools {
    public BambiServerTools() {
        MinecraftForge.EVENT_BUS.register(new HomeService());
        MinecraftForge.EVENT_BUS.register(new InvSeeService());
        MinecraftForge.EVENT_BUS.register(new InventoryRollbackService());
        MinecraftForge.EVENT_BUS.register(new RtpAliasService());
        MinecraftForge.EVENT_BUS.register(new ScoreboardService());
        MinecraftForge.EVENT_BUS.register(new SkipNightService());
        MinecraftForge.EVENT_BUS.register(new WorldRollbackService());
        BambiNetwork.register();
    }
}
