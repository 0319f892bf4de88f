/*
 * Runs whole client sessions through GameSession and checks the recorded output lines: log
 * messages, "screen: " switches, drawn "text: " lines and sounds. An unlocked session shows the
 * replaced title screen with its four vanilla-style buttons; a locked one shows the connect title
 * and connects by itself unless the realityrp.autoConnect system property is false.
 */
package com.evravan.rplock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 3: load, title screen and auto-connect, each through the start. */
class StartJobsTest {
    /**
     * These constants are compared with whole output lines, so each must match exactly, prefix
     * included.
     */
    static final String TITLE = "screen: com.evravan.rplock.RealityTitleScreen";
    static final String CONNECT = "screen: net.minecraft.client.gui.screens.ConnectScreen";
    static final String IN_CITY = "INFO RealityRPLock - [RealityRPC] PHASE=IN_CITY";
    static final String CLICK = "sound: ui.button.click 1.0";

    @TempDir
    Path dir;

    @Test
    void loadLogsInitializedWithTheHost() {
        // A run with no commands still loads the client, which is enough for the start-up log
        // line.
        GameSession.Output out = GameSession.locked(dir).run();
        assertTrue(out.has("INFO RealityRPLock - RealityRPLock initialized. Exclusive server lock active for localhost"), out::toString);
    }

    /**
     * Keeps the full "screen: " lines, in order and with repeats, so the tests can check every
     * switch.
     */
    static List<String> screens(GameSession.Output out) {
        return out.lines().stream().filter(l -> l.startsWith("screen: ")).toList();
    }

    @Test
    void titleScreenReplacesVanillaAndItsButtonsWorkWithLockOff() {
        // Multiplayer, Escape, Singleplayer, Escape, Options, Escape, Quit
        GameSession.Output out = GameSession.unlocked(dir).run("open title", "frame",
                "click 427 260", "key 256", "click 427 290", "key 256", "click 360 318", "key 256", "click 490 318");
        assertTrue(out.has("INFO RealityRPLock - [RealityRPC] PHASE=MAIN_MENU"), out::toString);
        assertTrue(out.has("text: ▶  MULTIPLAYER (REALITYRP)"), out::toString);
        // Each Escape returns to the title, so the title appears between every sub-screen.
        assertEquals(List.of(TITLE, TITLE,
                "screen: net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen", TITLE,
                "screen: net.minecraft.client.gui.screens.worldselection.SelectWorldScreen", TITLE,
                "screen: net.minecraft.client.gui.screens.options.OptionsScreen", TITLE), screens(out));
        // The last click, Quit, stops the game.
        assertTrue(out.has("stopped"), out::toString);
    }

    @Test
    void autoConnectsOnceOnTheSecondTickAndTheConnectButtonConnects() {
        // two frames while the title waits, the connect on tick 2, Cancel back to that title, more ticks
        GameSession.Output auto = GameSession.locked(dir).run("frame", "tick 1", "frame", "tick 1", "click 427 262", "tick 3");
        assertTrue(auto.has("text: ▶  CONNECT TO REALITYRP") && auto.has("text: ⚙  OPTIONS") && auto.has("text: ⏻  QUIT GAME"), auto::toString);
        // Locked, no label anywhere may mention multiplayer.
        assertFalse(auto.hasContaining("MULTIPLAYER"), auto::toString);
        // Everything logged before the first ConnectScreen: both frames drawn while the title
        // waits show the connecting text.
        List<String> beforeConnect = auto.lines().subList(0, auto.lines().indexOf(CONNECT));
        assertEquals(2, beforeConnect.stream().filter("text: ⚡ Connecting to example.invalid..."::equals).count(), auto::toString);
        // One connect only, even though Cancel returns to the title and three more ticks pass.
        assertEquals(1, auto.count(CONNECT), auto::toString);
        assertEquals("com.evravan.rplock.RealityTitleScreen", auto.lastScreen());

        // With the property false nothing connects by itself; the click on the connect button does
        // it.
        GameSession.Output manual = GameSession.locked(dir).jvm("-Drealityrp.autoConnect=false").run("tick 3", "click 427 262", "tick");
        assertEquals(1, manual.count(CONNECT), manual::toString);
        // The button click sound plays before the connect screen appears.
        assertTrue(manual.lines().subList(0, manual.lines().indexOf(CONNECT)).contains(CLICK), manual::toString);
        // The manual connect reaches the city phase and leaves no screen open.
        assertTrue(manual.has(IN_CITY), manual::toString);
        assertEquals("null", manual.lastScreen());
    }
}
