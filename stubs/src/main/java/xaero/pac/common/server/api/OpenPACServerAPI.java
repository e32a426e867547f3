// Stand-in for Open Parties and Claims' API of this name, written for this mod's host; not the real class.
package xaero.pac.common.server.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Chunk claims per server: each claim is one chunk of one level, owned by a player, up to a limit a player. */
public final class OpenPACServerAPI {
    private static final Map<MinecraftServer, OpenPACServerAPI> APIS = new HashMap<>();
    private final ClaimsManager claims = new ClaimsManager();

    public static OpenPACServerAPI get(MinecraftServer server) { return APIS.computeIfAbsent(server, s -> new OpenPACServerAPI()); }

    public ClaimsManager getServerClaimsManager() { return claims; }

    public static final class ClaimsManager {
        /** Host-internal: the claim limit of every player. */
        public static final int CLAIM_LIMIT = 16;
        private final Map<String, Claim> byChunk = new HashMap<>();
        private final Map<UUID, PlayerInfo> players = new HashMap<>();

        public PlayerInfo getPlayerInfo(UUID id) { return players.computeIfAbsent(id, PlayerInfo::new); }

        public int getPlayerFullClaimLimit(ServerPlayer player) { return CLAIM_LIMIT; }

        public Claim get(ResourceLocation dimension, BlockPos pos) { return byChunk.get(key(dimension, pos)); }

        /** Host-internal: claims the chunk the player stands in; returns what the game would answer. */
        public String claim(ServerPlayer player) {
            ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
            BlockPos pos = player.m_20183_();
            PlayerInfo info = getPlayerInfo(player.m_20148_());
            info.username = player.m_36316_().getName();
            if (byChunk.containsKey(key(dimension, pos))) return "This chunk is already claimed.";
            if (info.count >= getPlayerFullClaimLimit(player)) return "You have reached your claim limit.";
            byChunk.put(key(dimension, pos), new Claim(player.m_20148_()));
            info.count++;
            return "Claimed chunk " + (pos.m_123341_() >> 4) + ", " + (pos.m_123343_() >> 4) + " in " + dimension + ".";
        }

        private static String key(ResourceLocation dimension, BlockPos pos) {
            return dimension + " " + (pos.m_123341_() >> 4) + " " + (pos.m_123343_() >> 4);
        }
    }

    public static final class PlayerInfo {
        private final UUID id;
        private String username;
        private int count;

        PlayerInfo(UUID id) { this.id = id; }

        public int getClaimCount() { return count; }
        public String getPlayerUsername() { return username; }
    }

    public static final class Claim {
        private final UUID owner;

        Claim(UUID owner) { this.owner = owner; }

        public UUID getPlayerId() { return owner; }
    }
}
