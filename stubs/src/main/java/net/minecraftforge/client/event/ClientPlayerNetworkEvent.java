// Stand-in for Forge's class of this name, written for this mod's host; not the real class.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted on the Forge bus when the client leaves the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
