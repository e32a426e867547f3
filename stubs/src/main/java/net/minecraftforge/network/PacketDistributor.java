// Stand-in for Forge's PacketDistributor, written for this mod's host; not the real class.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {}

    public PacketTarget with(Supplier<T> input) { return new PacketTarget((ServerPlayer) input.get()); }

    public static class PacketTarget {
        private final ServerPlayer player;
        PacketTarget(ServerPlayer player) { this.player = player; }
        /** Host-internal: the player this target sends to. */
        public ServerPlayer player() { return player; }
    }
}
