package com.evravan.rplock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 3: load, title screen and auto-connect, each through the start. */
class StartJobsTest {
    @TempDir
    Path dir;

    @Test
    void loadLogsInitializedWithTheHost() {
        GameSession.Output out = GameSession.locked(dir).run();
        assertTrue(out.has("INFO RealityRPLock - RealityRPLock initialized. Exclusive server lock active for localhost"), out::toString);
    }
}
