// Stand-in for FML's FMLJavaModLoadingContext, written for this mod's host; not the real class.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private final EventBus modBus = new EventBus(); // the one mod's bus

    public static FMLJavaModLoadingContext get() { return INSTANCE; }
    public IEventBus getModEventBus() { return modBus; }

    /** Host-internal: empties the mod bus before the mod is loaded again. */
    public static void reset() { INSTANCE.modBus.clear(); }
}
