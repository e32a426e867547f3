/*
 * Reads a player's claim numbers from the Open Parties and Claims server API entirely through
 * reflection, so that mod is loaded only by class name. query goes from the API to the claims
 * manager, computes the claims left, and names the owner of the claim at the player's position.
 * Any failure along the way, missing classes or methods included, returns zero remaining and owner
 * "None".
 */
package com.galbeno.servertools;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

final class OpenPacBridge {
    /**
     * remaining is the claim limit minus the claims used, never below 0.
     */
    record ClaimData(int remaining, String owner) {}
    private OpenPacBridge() {}

    static ClaimData query(MinecraftServer server, ServerPlayer player) {
        try {
            Class<?> apiClass = Class.forName("xaero.pac.common.server.api.OpenPACServerAPI");
            Object api = apiClass.getMethod("get", MinecraftServer.class).invoke(null, server);
            Object manager = apiClass.getMethod("getServerClaimsManager").invoke(api);
            Method getInfo = manager.getClass().getMethod("getPlayerInfo", UUID.class);
            Object info = getInfo.invoke(manager, player.m_20148_());
            int used = (int) info.getClass().getMethod("getClaimCount").invoke(info);
            int limit = (int) manager.getClass().getMethod("getPlayerFullClaimLimit", ServerPlayer.class).invoke(manager, player);
            // Searched by assignability rather than getMethod, which needs the exact declared
            // parameter types.
            Method getAt = findMethod(manager.getClass(), "get", ResourceLocation.class, BlockPos.class);
            // Null when no such method exists or when no claim covers the player's current block
            // in this dimension.
            Object claim = getAt == null ? null : getAt.invoke(manager, player.m_9236_().m_46472_().m_135782_(), player.m_20183_());
            String owner = "None";
            if (claim != null) {
                UUID ownerId = (UUID) claim.getClass().getMethod("getPlayerId").invoke(claim);
                Object ownerInfo = getInfo.invoke(manager, ownerId);
                owner = (String) ownerInfo.getClass().getMethod("getPlayerUsername").invoke(ownerInfo);
                // Falls back to the first 8 characters of the owner's UUID, e.g. "123e4567" for
                // 123e4567-e89b-....
                if (owner == null || owner.isBlank()) owner = ownerId.toString().substring(0, 8);
            }
            // A limit of 10 with 12 used gives 0, not -2.
            return new ClaimData(Math.max(0, limit - used), owner);
        } catch (Throwable ignored) {
            return new ClaimData(0, "None");
        }
    }

    /**
     * Returns the first public method with the given name and parameter count whose every
     * parameter type accepts the matching given type, or null; with several matches the pick
     * depends on the order getMethods returns.
     */
    private static Method findMethod(Class<?> type, String name, Class<?>... parameters) {
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name)) continue;
            Class<?>[] actual = method.getParameterTypes();
            if (actual.length != parameters.length) continue;
            boolean match = true;
            for (int i = 0; i < actual.length; i++) match &= actual[i].isAssignableFrom(parameters[i]);
            if (match) return method;
        }
        return null;
    }
}
