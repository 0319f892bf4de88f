/*
 * Runs the lock's screen guards end to end through GameSession. Tests match log lines and drawn
 * text. They compare the screen changes, collected by StartJobsTest.screens, with the TITLE,
 * CONNECT and IN_CITY lines shared with StartJobsTest. Runs with autoConnect=false stay on the
 * title so that each connect is driven by a command. The others reach the world by "tick 3".
 */
package com.evravan.rplock;

import static com.evravan.rplock.StartJobsTest.CONNECT;
import static com.evravan.rplock.StartJobsTest.IN_CITY;
import static com.evravan.rplock.StartJobsTest.TITLE;
import static com.evravan.rplock.StartJobsTest.screens;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 4 to 9: the lock's guards and the screens it shows, each through the start. */
class NavigationJobsTest {
    /**
     * The notice expected on the title after a blocked connect or quick play.
     */
    static final String BLOCKED = "text: Blocked: Only example.invalid is permitted.";
    /**
     * The screen line logged when the disconnect screen opens.
     */
    static final String DISCONNECTED = "screen: com.evravan.rplock.RealityDisconnectedScreen";

    @TempDir
    Path dir;

    @Test
    void connectionGuardBlocksOtherHostsAndLetsThePermittedHostThrough() {
        // "click 427 262" is the title's Connect button, as in the last test.
        GameSession.Output out = GameSession.locked(dir).jvm("-Drealityrp.autoConnect=false").run(
                "connect evil.example.org", "frame", "connect LOCALHOST:25566", "frame", "click 427 262", "connect localhost.", "tick");
        // The error names both the address and the server entry.
        assertTrue(out.has("ERROR RealityRPLock - Blocked unauthorized connection attempt to host='evil.example.org', serverData='evil.example.org'"), out::toString);
        assertTrue(out.has(BLOCKED), out::toString);
        assertTrue(out.has("INFO RealityRPLock - [RealityRPC] PHASE=CONNECTING"), out::toString);
        assertTrue(out.has("text: CONNECTING TO REALITY CITY"), out::toString);
        // The title shows again after the blocked host, and the run ends with no screen once in
        // the world.
        assertEquals(List.of(TITLE, TITLE, CONNECT, TITLE, CONNECT, "screen: null"), screens(out));
        assertTrue(out.has(IN_CITY), out::toString);
    }

    @Test
    void quickPlayIsBlockedExceptMultiplayerToThePermittedHost() throws Exception {
        // A real world folder exists, so the singleplayer quick play below has a target and is
        // still blocked.
        Files.createDirectories(dir.resolve("saves/Solo"));
        GameSession.Output other = GameSession.locked(dir).args("--quickPlayMultiplayer", "evil.example.org").run("frame");
        assertTrue(other.has("ERROR RealityRPLock - Blocked unauthorized QuickPlay server: evil.example.org"), other::toString);
        assertTrue(other.has(BLOCKED), other::toString);

        GameSession.Output solo = GameSession.locked(dir).args("--quickPlaySingleplayer", "Solo").run("frame", "tick");
        assertTrue(solo.has("WARN RealityRPLock - Blocked non-RealityRP QuickPlay launch mode."), solo::toString);
        assertTrue(solo.has(BLOCKED), solo::toString);
        // The blocked solo launch never enters the city.
        assertFalse(solo.has(IN_CITY), solo::toString);

        GameSession.Output permitted = GameSession.locked(dir).args("--quickPlayMultiplayer", "localhost").run("tick");
        // The permitted host goes straight to connecting and into the world, without showing the
        // title.
        assertEquals(List.of(CONNECT, "screen: null"), screens(permitted));
        assertTrue(permitted.has(IN_CITY), permitted::toString);
    }

    @Test
    void restrictedScreensShowTheTitleWithANotice() {
        GameSession.Output out = GameSession.locked(dir).run("open multiplayer", "frame", "open singleplayer");
        assertTrue(out.has("WARN RealityRPLock - Blocked navigation to restricted screen: net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen"), out::toString);
        assertTrue(out.has("WARN RealityRPLock - Blocked navigation to restricted screen: net.minecraft.client.gui.screens.worldselection.SelectWorldScreen"), out::toString);
        assertTrue(out.has("text: Access restricted to RealityRP (example.invalid)"), out::toString);
        // Each restricted screen is replaced by the title, so the title appears three times: at
        // start, then once per blocked screen.
        assertEquals(List.of(TITLE, TITLE, TITLE), screens(out));
    }

    @Test
    void worldListNeverOpensOrCreatesAWorld() throws Exception {
        // A world folder gives the list a row to select; the lock is off, yet opening and creating
        // are still refused.
        Files.createDirectories(dir.resolve("saves/Test World"));
        // Singleplayer on the title (lock off), the list row, Play Selected World, Create New World
        GameSession.Output out = GameSession.unlocked(dir).run("click 427 290", "click 427 60", "click 348 438", "click 506 438", "tick");
        assertTrue(out.has("WARN RealityRPLock - Blocked attempt to open singleplayer world 'Test World'"), out::toString);
        assertTrue(out.has("WARN RealityRPLock - Blocked attempt to create singleplayer world 'New World'"), out::toString);
        // Both refusals leave the world list open.
        assertEquals("net.minecraft.client.gui.screens.worldselection.SelectWorldScreen", out.lastScreen());
        assertFalse(out.has(IN_CITY), out::toString);
        assertFalse(Files.exists(dir.resolve("saves/New World")));
    }

    @Test
    void disconnectScreenShowsFiveLinesOfTheReasonIgnoresEscapeAndItsButtonsWork() {
        // Seventy words of 8 letters, word01 to word70, make a reason long enough to wrap past
        // five lines.
        String reason = IntStream.rangeClosed(1, 70).mapToObj(i -> String.format("word%02d", i)).collect(Collectors.joining(" "));
        // Reconnect, then Main Menu, then Quit, each on a new disconnect
        GameSession.Output out = GameSession.locked(dir).run("tick 3", "disconnect " + reason, "frame", "key 256", "frame",
                "click 427 266", "tick", "disconnect bye", "click 360 298", "disconnect bye", "click 490 298");
        // The first line appears in both frames, so Escape (key 256) does not close the screen.
        assertEquals(2, out.count("text: word01 word02 word03 word04 word05 word06 word07 word08"), out::toString);
        // Five lines of eight words in each of two frames makes 10 lines.
        assertEquals(10, out.lines().stream().filter(l -> l.startsWith("text: word")).count(), out::toString);
        // The fifth line ends at word40, and nothing after it is drawn.
        assertTrue(out.has("text: word33 word34 word35 word36 word37 word38 word39 word40"), out::toString);
        assertFalse(out.hasContaining("word41"), out::toString);
        // The reconnect button leads to connecting and back into the world, Main Menu to the
        // title, and Quit stops the game.
        assertEquals(List.of(TITLE, CONNECT, "screen: null", DISCONNECTED, CONNECT, "screen: null", DISCONNECTED, TITLE, DISCONNECTED),
                screens(out));
        assertTrue(out.has("stopped"), out::toString);
    }

    @Test
    void clearingTheScreenShowsTheTitleOutsideAWorldAndLogsInCityOnceInOne() {
        // chat closed before joining, Connect, then chat and the pause menu closed in the world
        GameSession.Output out = GameSession.locked(dir).jvm("-Drealityrp.autoConnect=false").run(
                "open chat", "key 256", "click 427 262", "tick", "open chat", "key 256", "key 256", "key 256");
        // Outside a world a cleared screen becomes the title, not null; in the world Escape from
        // chat clears it and the next Escape opens the pause menu.
        String chat = "screen: net.minecraft.client.gui.screens.ChatScreen";
        assertEquals(List.of(TITLE, chat, TITLE, CONNECT, "screen: null", chat, "screen: null",
                "screen: net.minecraft.client.gui.screens.PauseScreen", "screen: null"), screens(out));
        // The city is entered once, so it is logged once even though the screen is cleared several
        // times in it.
        assertEquals(1, out.count(IN_CITY), out::toString);
    }
}
