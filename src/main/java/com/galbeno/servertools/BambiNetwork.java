/*
 * Defines one Forge SimpleChannel with three message types, each with its encoder, decoder and
 * handler. The server pushes ScoreData and HomeData to a single player through send and sendHome.
 * On the client, their handlers queue the data onto the main thread and hand it to
 * ClientScoreboardState or HomeScreen.open. HomeScreen sends HomeAction back through sendToServer,
 * and the server handler passes it with its sending player to HomeService.handle. BambiServerTools
 * calls register from its constructor, which gives the three classes their ids 0, 1 and 2.
 */
package com.galbeno.servertools;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one channel: the scoreboard panel and the home screen go to the client, home actions
 * come back to the server.
 */
final class BambiNetwork {
    /**
     * Both sides announce this string, and each accept predicate compares against it with equals,
     * so a peer whose channel version is not "1" is refused.
     */
    private static final String VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bambiservertools", "main"), () -> VERSION, VERSION::equals, VERSION::equals);

    /** The second and sixth components are sent but not drawn. */
    record ScoreData(boolean visible, String playerName, String playtime, int claimBlocks, String claimOwner, int reserved, int online, int maximum) {}

    /** Action codes: 0 set, 1 teleport, 2 delete, 3 rename, 4 cycle icon, 5 buy the slot. */
    record HomeAction(int action, int slot, String value) {}

    record HomeEntry(int slot, boolean locked, boolean exists, String name, String icon) {}

    record HomeData(List<HomeEntry> entries) {}

    private BambiNetwork() {}

    static void register() {
        // Id 0, sent server to client. The encoder and decoder must keep the same field order:
        // boolean, two strings, int, string, three ints. Moving a field on one side alone shifts
        // every value read after it.
        CHANNEL.registerMessage(0, ScoreData.class, (m, buf) -> {
            buf.writeBoolean(m.visible());
            buf.m_130070_(m.playerName());
            buf.m_130070_(m.playtime());
            buf.writeInt(m.claimBlocks());
            buf.m_130070_(m.claimOwner());
            buf.writeInt(m.reserved());
            buf.writeInt(m.online());
            buf.writeInt(m.maximum());
        }, buf -> new ScoreData(buf.readBoolean(), buf.m_130277_(), buf.m_130277_(), buf.readInt(), buf.m_130277_(), buf.readInt(), buf.readInt(), buf.readInt()),
                (m, ctx) -> {
                    // enqueueWork runs the update on the main thread rather than the network
                    // thread. unsafeRunWhenOn only calls into ClientScoreboardState when running
                    // on the client.
                    ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientScoreboardState.set(m)));
                    // The packet is marked handled at once; the queued work runs later.
                    ctx.get().setPacketHandled(true);
                });
        CHANNEL.registerMessage(1, HomeData.class, (m, buf) -> {
            // The entry count goes first so the decoder knows how many five-field entries follow.
            buf.writeInt(m.entries().size());
            for (HomeEntry e : m.entries()) {
                buf.writeInt(e.slot());
                buf.writeBoolean(e.locked());
                buf.writeBoolean(e.exists());
                buf.m_130070_(e.name());
                buf.m_130070_(e.icon());
            }
        }, buf -> {
            List<HomeEntry> entries = new ArrayList<>();
            // Counts down from the size read off the buffer, so a count of zero or less gives an
            // empty list. A count of 3 reads three entries in the order they were written.
            for (int i = buf.readInt(); i > 0; i--) entries.add(new HomeEntry(buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.m_130277_(), buf.m_130277_()));
            return new HomeData(entries);
        }, (m, ctx) -> {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> HomeScreen.open(m)));
            ctx.get().setPacketHandled(true);
        });
        // Id 2, the only message that travels from client to server.
        CHANNEL.registerMessage(2, HomeAction.class, (m, buf) -> {
            buf.writeInt(m.action());
            buf.writeInt(m.slot());
            buf.m_130070_(m.value());
        }, buf -> new HomeAction(buf.readInt(), buf.readInt(), buf.m_130277_()), (m, ctx) -> {
            ServerPlayer sender = ctx.get().getSender();
            // Only the server side has a sender; a packet without one is ignored.
            if (sender != null) ctx.get().enqueueWork(() -> HomeService.handle(sender, m));
            ctx.get().setPacketHandled(true);
        });
    }

    static void send(ServerPlayer player, ScoreData data) {
        // PLAYER.with targets the connection of the one given player only.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), data);
    }

    static void sendHome(ServerPlayer player, HomeData data) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), data);
    }

    static void sendToServer(HomeAction action) {
        CHANNEL.sendToServer(action);
    }

    /** The panel of one server is not shown after leaving it. */
    @Mod.EventBusSubscriber(modid = "bambiservertools", value = Dist.CLIENT)
    static final class ClientEvents {
        private ClientEvents() {}

        @SubscribeEvent
        public static void loggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
            ClientScoreboardState.clear();
        }
    }
}
