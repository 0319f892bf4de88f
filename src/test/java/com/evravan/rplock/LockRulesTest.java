/*
 * Checks the lock's rules directly in the test JVM, which runs with the lock on for localhost. The
 * tests call RealityLockConstants for host matching, restricted screens and phase logging. The
 * connect-guard mixin handler is run through reflection, with a CallbackInfo that records whether
 * it cancelled. The placeholder-host test instead launches games through GameSession, to show the
 * lock turning off.
 */
package com.evravan.rplock;

import static com.evravan.rplock.RealityLockConstants.isAllowedHost;
import static com.evravan.rplock.RealityLockConstants.isRestrictedScreen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evravan.rplock.mixin.ConnectScreenGuardMixin;
import com.mojang.realmsclient.LockRulesTestRealmsScreen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.LockRulesTestShareToLan;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.LockRulesTestWorldScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The rules the lock jobs rest on. This JVM runs with the lock on for localhost. */
class LockRulesTest {
    /**
     * Used only by the placeholder test's game sessions.
     */
    @TempDir
    Path dir;

    @Test
    void hostMatchingIgnoresCasePortTrailingDotAndPath() {
        // Every check below rests on the lock being on in this JVM.
        assertTrue(RealityLockConstants.isServerLockEnabled());
        assertTrue(isAllowedHost("localhost"));
        assertTrue(isAllowedHost("LocalHost"));
        // A numeric port, a trailing dot, surrounding spaces and a path are all dropped before
        // comparing.
        assertTrue(isAllowedHost("localhost:25566"));
        assertTrue(isAllowedHost("localhost."));
        assertTrue(isAllowedHost(" localhost/play "));
        assertFalse(isAllowedHost("evil.example.org"));
        // A longer name that starts with the permitted host is still rejected.
        assertFalse(isAllowedHost("localhost.evil.org"));
        // A non-numeric port makes the whole host fail.
        assertFalse(isAllowedHost("localhost:port"));
        assertFalse(isAllowedHost("  "));
        // Blank and null are rejected rather than throwing.
        assertFalse(isAllowedHost(null));
    }

    @Test
    void placeholderStarOrBlankHostTurnsTheLockOff() {
        // Each of these host values turns the lock off, so the multiplayer screen opens instead of
        // being sent back to the title.
        for (String host : List.of("EXAMPLE.Invalid", "*", " ")) {
            GameSession.Output out = GameSession.withHost(host, dir).run("open multiplayer");
            assertEquals("net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen", out.lastScreen(), host + ":\n" + out);
        }
    }

    @Test
    void restrictedScreensByTypeExactNameAndPackage() {
        // An anonymous subclass still counts, so the check covers subclasses of a restricted type.
        assertTrue(isRestrictedScreen(new JoinMultiplayerScreen(null) { }));
        // These helper screens sit in the game's own packages and are matched by name or package
        // rather than by a listed type.
        assertTrue(isRestrictedScreen(LockRulesTestShareToLan.create()));
        assertTrue(isRestrictedScreen(new LockRulesTestRealmsScreen()));
        assertTrue(isRestrictedScreen(new LockRulesTestWorldScreen()));
        assertFalse(isRestrictedScreen(new Screen(Component.literal("Other")) { }));
        // null is not restricted.
        assertFalse(isRestrictedScreen(null));
    }

    @Test
    void phaseIsLoggedOncePerChange() {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Captures the log output, which prints to standard output; the finally block restores it
        // even if a call throws.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            // A, A, null, B, A should log A, B, A: a repeat is skipped, null logs nothing, and A
            // after B logs again.
            for (String phase : new String[] {"LOCK_TEST_A", "LOCK_TEST_A", null, "LOCK_TEST_B", "LOCK_TEST_A"}) {
                RealityLockConstants.emitRpcPhase(phase);
            }
        } finally {
            System.setOut(old);
        }
        assertEquals(List.of("INFO RealityRPLock - [RealityRPC] PHASE=LOCK_TEST_A", "INFO RealityRPLock - [RealityRPC] PHASE=LOCK_TEST_B",
                "INFO RealityRPLock - [RealityRPC] PHASE=LOCK_TEST_A"), buf.toString(StandardCharsets.UTF_8).lines().toList());
    }

    /** Runs the connect guard's handler as Mixin would at the head of startConnecting; true when it cancels. */
    private static boolean guardCancels(String host, String serverIp) throws Exception {
        // The lookup needs the handler's exact parameter list; invoke passes null as the receiver
        // because the handler is static.
        Method guard = ConnectScreenGuardMixin.class.getDeclaredMethod("realityrp$guardConnect", Screen.class, Minecraft.class,
                ServerAddress.class, ServerData.class, boolean.class, TransferState.class, CallbackInfo.class);
        guard.setAccessible(true);
        // Made cancellable so that a cancel is recorded and can be read back.
        CallbackInfo ci = new CallbackInfo("startConnecting", true);
        // A null host gives a null ServerAddress, and the null Screen and Minecraft are not needed
        // by the checks tested here.
        guard.invoke(null, null, null, host == null ? null : ServerAddress.parseString(host),
                serverIp == null ? null : new ServerData("s", serverIp, ServerData.Type.OTHER), false, null, ci);
        return ci.isCancelled();
    }

    @Test
    void connectGuardChecksAddressAndServerIpAndMarksOnlyAllowedAttempts() throws Exception {
        // The flag is static and shared across the JVM, so it is saved and restored.
        boolean before = RealityLockConstants.initialConnectAttempted;
        try {
            RealityLockConstants.initialConnectAttempted = false;
            // Cancelled when either the address or the server entry's IP is off-host, or when the
            // address is missing.
            assertTrue(guardCancels("localhost", "evil.example.org"));
            assertTrue(guardCancels("evil.example.org", "localhost"));
            assertTrue(guardCancels(null, "localhost"));
            // Blocked attempts leave the flag unset.
            assertFalse(RealityLockConstants.initialConnectAttempted);
            // A null ServerData with a permitted address passes, and only this allowed attempt
            // sets the flag.
            assertFalse(guardCancels("localhost", null));
            assertTrue(RealityLockConstants.initialConnectAttempted);
            // Differently written forms of the permitted host pass on both sides.
            assertFalse(guardCancels("LOCALHOST:25566", "localhost."));
        } finally {
            RealityLockConstants.initialConnectAttempted = before;
        }
    }
}
