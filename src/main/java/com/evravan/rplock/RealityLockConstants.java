/*
 * Holds the server-lock settings and helpers shared by the screens. isServerLockEnabled decides
 * whether the lock applies at all. isAllowedHost and isRestrictedScreen check it first and let
 * everything through when it is off. connectToRealityRP starts a connection to ALLOWED_HOST.
 * emitRpcPhase keeps the last phase in a static field, so repeated calls with the same phase log
 * only once.
 */
package com.evravan.rplock;

import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.ServerReconfigScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

public final class RealityLockConstants {
    public static final String SERVER_NAME = "RealityRP";

    // Host the server lock permits connections to, from the realityrp.host system property.
    public static final String ALLOWED_HOST = System.getProperty("realityrp.host", "example.invalid");

    // Set once a connection to the server has been attempted.
    public static volatile boolean initialConnectAttempted = false;

    /**
     * Volatile, so a phase stored on one thread is visible on others.
     */
    private static volatile String lastRpcPhase = "";

    /**
     * Logs the current connection/UI phase once per change.
     */
    public static void emitRpcPhase(String phase) {
        // Null is ignored and a repeat of the current phase does nothing, so MAIN_MENU sent twice
        // logs once.
        if (phase != null && !phase.equals(lastRpcPhase)) {
            lastRpcPhase = phase;
            RealityLockMod.LOGGER.info("[RealityRPC] PHASE={}", phase);
        }
    }

    /**
     * Matched by exact class name, so subclasses are not caught here; isRestrictedScreen adds
     * instanceof and package-prefix checks on top.
     */
    private static final Set<String> BLOCKED_SCREEN_CLASSES = Set.of(
            "net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen",
            "net.minecraft.client.gui.screens.DirectJoinServerScreen",
            "net.minecraft.client.gui.screens.ManageServerScreen",
            "net.minecraft.client.gui.screens.multiplayer.ServerReconfigScreen",
            "net.minecraft.client.gui.screens.ShareToLanScreen",
            "net.minecraft.client.gui.screens.worldselection.SelectWorldScreen",
            "net.minecraft.client.gui.screens.worldselection.CreateWorldScreen",
            "net.minecraft.client.gui.screens.worldselection.CreateFlatWorldScreen",
            "net.minecraft.client.gui.screens.worldselection.CreateBuffetWorldScreen",
            "net.minecraft.client.gui.screens.worldselection.EditWorldScreen",
            "net.minecraft.client.gui.screens.worldselection.OptimizeWorldScreen",
            "net.minecraft.client.gui.screens.worldselection.WorldCreationGameRulesScreen",
            "net.minecraft.client.gui.screens.AccessibilityOnboardingScreen"
    );

    private RealityLockConstants() {
    }

    public static boolean isServerLockEnabled() {
        // The lock is off when the host is null, blank, example.invalid (any case) or "*", and
        // then every other check lets everything through.
        return ALLOWED_HOST != null && !ALLOWED_HOST.isBlank()
                && !ALLOWED_HOST.equalsIgnoreCase("example.invalid")
                && !"*".equals(ALLOWED_HOST);
    }

    public static boolean isAllowedHost(String hostInput) {
        if (!isServerLockEnabled()) {
            return true;
        }
        if (hostInput == null || hostInput.isBlank()) {
            return false;
        }

        // Trims and lower-cases the input, then drops everything from the first slash, so "
        // A.Example.org/x " becomes "a.example.org".
        String normalized = hostInput.trim().toLowerCase(Locale.ROOT);
        int slash = normalized.indexOf('/');
        if (slash >= 0) {
            normalized = normalized.substring(0, slash);
        }

        try {
            // parseString splits off any port, and a trailing dot is removed; the result is
            // compared exactly with ALLOWED_HOST, so that constant must be lower-case with no
            // trailing dot to ever match. A parse failure counts as not allowed.
            ServerAddress address = ServerAddress.parseString(normalized);
            String host = address.getHost().toLowerCase(Locale.ROOT);
            if (host.endsWith(".")) {
                host = host.substring(0, host.length() - 1);
            }
            return ALLOWED_HOST.equals(host);
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isRestrictedScreen(Screen screen) {
        if (!isServerLockEnabled()) {
            return false;
        }
        if (screen == null) return false;
        // These four match by type, subclasses included; the name checks below then catch the
        // listed classes and any screen in the Realms or worldselection packages.
        if (screen instanceof TitleScreen
                || screen instanceof JoinMultiplayerScreen
                || screen instanceof ServerReconfigScreen
                || screen instanceof SelectWorldScreen) {
            return true;
        }
        final String className = screen.getClass().getName();
        if (BLOCKED_SCREEN_CLASSES.contains(className)) {
            return true;
        }
        if (className.startsWith("com.mojang.realmsclient.")) {
            return true;
        }
        if (className.startsWith("net.minecraft.client.gui.screens.worldselection.")) {
            return true;
        }
        return false;
    }

    public static void connectToRealityRP(Minecraft client, Screen parent) {
        if (client == null) {
            return;
        }

        // Set before connecting, so it stays true even if the attempt then fails.
        initialConnectAttempted = true;
        ServerAddress address = ServerAddress.parseString(ALLOWED_HOST);
        ServerData data = new ServerData(SERVER_NAME, ALLOWED_HOST, ServerData.Type.OTHER);
        // Hands the connection to ConnectScreen, passing the given parent screen and a ServerData
        // entry built from ALLOWED_HOST.
        ConnectScreen.startConnecting(parent, client, address, data, false, null);
    }
}
