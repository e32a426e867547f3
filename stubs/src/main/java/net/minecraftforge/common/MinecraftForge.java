// Stand-in for Forge's MinecraftForge, written for this mod's host; not the real class.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;

public class MinecraftForge {
    /** Typed as the implementation so the host can clear() it. */
    public static final EventBus EVENT_BUS = new EventBus();
}
