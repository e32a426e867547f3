// Stand-in for Forge's eventbus IEventBus, written for this mod's host; not the real class.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** An instance registers its @SubscribeEvent instance methods; a Class its static ones. */
    void register(Object target);
    /** Returns true if the event was canceled. */
    boolean post(Event event);
}
