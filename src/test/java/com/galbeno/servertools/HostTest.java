package com.galbeno.servertools;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the stand-in host as the console does, once per test class (each class runs in its own
 * JVM, since the mod keeps state in static fields).
 */
abstract class HostTest {
    static Path dir;

    @BeforeAll
    static void startHost() throws Exception {
        dir = Files.createTempDirectory("bambi");
        Main.start(dir);
    }

    static String run(String... lines) {
        return Main.run(lines);
    }
}
