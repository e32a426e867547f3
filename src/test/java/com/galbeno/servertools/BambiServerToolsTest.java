/*
 * Runs one scripted session through the host. It checks that /skipnight and /ir both answer, that
 * an unknown command gets the standard error, and that after 40 ticks the rendered client output
 * reads "Online: 1/20" for the single joined player.
 */
package com.galbeno.servertools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BambiServerToolsTest extends HostTest {
    @Test
    void modLoadsAndItsCommandsAnswer() {
        String out = run("join Alice op", "Alice /skipnight help", "Alice /ir version", "Alice /nosuchcommand", "tick 40", "render");
        assertTrue(out.contains("[Alice] /skipnight stats - Show global statistics"), out);
        assertTrue(out.contains("[Alice] [Bambi Archive] Bambi Inventory Archive 2.1.0"), out);
        assertTrue(out.contains("[Alice] Unknown or incomplete command, see below for error"), out);
        assertTrue(out.contains("[client] Online: 1/20"), out);
    }
}
