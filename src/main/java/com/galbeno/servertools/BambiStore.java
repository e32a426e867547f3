package com.galbeno.servertools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * JSON files under the world's data folder.
 */
final class BambiStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private BambiStore() {}

    static Path dir(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("bambiservertools");
    }

    /**
     * Returns the fallback when the file is missing, unreadable or empty.
     */
    static <T> T read(Path file, Class<T> type, T fallback) {
        if (!Files.isRegularFile(file)) return fallback;
        try (var reader = Files.newBufferedReader(file)) {
            T value = GSON.fromJson(reader, type);
            return value == null ? fallback : value;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Creates the parent folders first. Returns false when the file could not be written.
     */
    static boolean write(Path file, Object value) {
        try {
            Files.createDirectories(file.getParent());
            try (var writer = Files.newBufferedWriter(file)) {
                GSON.toJson(value, writer);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
