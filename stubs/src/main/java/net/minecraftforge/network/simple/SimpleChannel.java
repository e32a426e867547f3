// Stand-in for Forge's SimpleChannel, written for this mod's host; not the real class.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Unlike Forge, which writes a message to the network connection, this stub encodes, decodes and
 * runs the handler at once on the calling thread, and a send to any player other than the
 * in-process client's is dropped silently instead of being delivered.
 */
public class SimpleChannel {
    private record Registration<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final boolean accepted;
    private final Map<Integer, Registration<?>> byId = new HashMap<>();
    private final Map<Class<?>, Registration<?>> byType = new HashMap<>();

    /** Host-internal; made by NetworkRegistry.newSimpleChannel. */
    public SimpleChannel(ResourceLocation name, boolean accepted) { this.name = name; this.accepted = accepted; }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Registration<M> r = new Registration<>(id, type, encoder, decoder, handler);
        byId.put(id, r);
        byType.put(type, r);
    }

    public void send(PacketDistributor.PacketTarget target, Object msg) {
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer to = target.player();
        // Only the player the in-process client belongs to has a connection that reaches a client.
        if (to == null || mc == null || mc.serverPlayer != to) return;
        deliver(msg, null);
    }

    public void sendToServer(Object msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.serverPlayer == null) return; // not connected
        deliver(msg, mc.serverPlayer);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(Object msg, ServerPlayer sender) {
        Registration<M> out = (Registration<M>) byType.get(msg.getClass());
        if (out == null) throw new IllegalArgumentException("Invalid message " + msg.getClass().getName() + " on channel " + name);
        if (!accepted) return; // version refused: the connection would not carry this channel
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeInt(out.id());
        out.encoder().accept((M) msg, buf);
        Registration<M> in = (Registration<M>) byId.get(buf.readInt());
        M decoded = in.decoder().apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        in.handler().accept(decoded, () -> ctx);
    }
}
