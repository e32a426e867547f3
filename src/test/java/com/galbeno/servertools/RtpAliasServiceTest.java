/*
 * Checks /rtp end to end through the host console: the block coordinates in Alice's teleport
 * message must match the position shown for her afterwards.
 */
package com.galbeno.servertools;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class RtpAliasServiceTest extends HostTest {
    @Test // through the console: /rtp moves the caller with /randomtp's message
    void consoleCheck() {
        String out = run("join Alice", "Alice /rtp", "show Alice");
        Matcher m = Pattern.compile("\\[Alice\\] Teleported to (-?\\d+), 64, (-?\\d+)\\.").matcher(out);
        assertTrue(m.find(), out);
        // Shown position is the block centre, so 12 and -7 in the message become 12.5 and -6.5.
        double x = Integer.parseInt(m.group(1)) + 0.5, z = Integer.parseInt(m.group(2)) + 0.5;
        assertTrue(out.contains("Alice in minecraft:overworld at " + x + " 64.0 " + z + "\n"), out);
    }
}
