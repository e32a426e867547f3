// Stand-in for FML's FMLPaths, written for this mod's host; not the real class.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path gameDir;
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    /** Host-internal: sets the game folder that every path is resolved against. */
    public static void loadAbsolutePaths(Path gameDir) { FMLPaths.gameDir = gameDir.toAbsolutePath().normalize(); }

    public Path get() {
        if (gameDir == null) throw new IllegalStateException("FMLPaths used before loadAbsolutePaths");
        if (this == GAMEDIR) return gameDir;
        Path p = gameDir.resolve(relative);
        try { Files.createDirectories(p); } catch (IOException e) { throw new UncheckedIOException(e); }
        return p;
    }
}
