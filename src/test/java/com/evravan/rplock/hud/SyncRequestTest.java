/*
 * Captures standard output during one tickFrame to see which commands it sends. After joining a
 * local world, a frame sends nothing. After joining a server, the frame sends "phone sync".
 */
package com.evravan.rplock.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sync request in RealityHudData.tickFrame goes to remote servers only. */
class SyncRequestTest {
    /** What the stand-in connection printed during one frame. */
    private static String frame(Minecraft mc) {
        // Output is restored in the finally block, so a throwing tickFrame cannot leave later
        // cases writing into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            RealityHudData.get().tickFrame(mc);
        } finally {
            System.setOut(out);
        }
        // strip removes the trailing line break, so a frame that printed nothing compares equal to
        // "".
        return buffer.toString(StandardCharsets.UTF_8).strip();
    }

    @Test
    void onlyARemoteServerIsAskedForASync(@TempDir Path dir) {
        Minecraft mc = new Minecraft(dir.toFile(), "Tester");
        mc.joinLocalWorld("world");
        assertEquals("", frame(mc));
        // A null address still counts as a remote server here.
        mc.joinServer(null);
        assertEquals("command: phone sync", frame(mc));
    }
}
