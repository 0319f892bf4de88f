/*
 * Runs the client through GameSession with the lock on for localhost and checks what the HUD
 * draws. Each test feeds ticks, waits and server messages, then saves named frames. text() then
 * recovers the "text: " lines drawn in one frame, because they are printed just before that
 * frame's "saved:" line. The sync-request test does not read frames that way: it counts "command:
 * phone sync" lines between frame markers. The chat test starts a second session on the same
 * directory, so the HUD properties file it writes is read at that launch.
 */
package com.evravan.rplock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 12 to 17: HUD, sync lines, action bar, sidebar, sync request and chat feed, through the start. */
class HudJobsTest {
    /**
     * Printed each time the client sends the phone sync request; the last test counts these
     * between frame markers.
     */
    private static final String SYNC = "command: phone sync";
    /** Six frames 110 ms apart: the eased gauges reach their targets. */
    private static final String SETTLE = "wait 110\ntick\n".repeat(6).strip();

    /**
     * A fresh game directory per test keeps config files such as realityrp-hud.properties from one
     * test out of the others.
     */
    @TempDir
    Path dir;

    /**
     * The PNG lands in the temp directory, and text() looks for this same resolved path in the
     * matching "saved:" line.
     */
    private String frame(String name) {
        return "frame " + dir.resolve(name + ".png");
    }

    /** The text lines drawn in the frame saved under that name. */
    private List<String> text(GameSession.Output out, String name) {
        // A frame's draw calls print as a run of "text: " lines ending at its "saved:" line, so
        // that line marks the end of the slice.
        List<String> lines = out.lines();
        // indexOf finds the first save under that name, so each name is used once per test.
        int end = lines.indexOf("saved: " + dir.resolve(name + ".png"));
        // A frame that was never saved fails the test with the whole output, not an index error.
        assertTrue(end >= 0, out::toString);
        int start = end;
        while (start > 0 && lines.get(start - 1).startsWith("text: ")) start--;
        // The end index is exclusive, so the "saved:" line itself is left out; an empty list means
        // the frame drew no text.
        return lines.subList(start, end);
    }

    @Test
    void hudDrawsVitalsCardMinimapGaugesChatPanelAndToastInAWorld() {
        // "tick 3" takes the client into the world, so the title frame shows the HUD is drawn only
        // once in a world.
        GameSession.Output out = GameSession.locked(dir).run(frame("title"), "tick 3", "actionbar Welcome to Vice City", frame("world"));
        assertFalse(text(out, "title").contains("text: CASH"), out::toString);
        List<String> hud = text(out, "world");
        for (String line : List.of("Player", "Citizen", "CASH", "$500", "BANK", "$0", "DOWNTOWN VICE", "ALL", "PM"))
            assertTrue(hud.contains("text: " + line), line + " in\n" + hud);
        // No wanted level yet, so all five stars are drawn as outlines.
        assertEquals(5, Collections.frequency(hud, "text: ☆"), hud::toString);
        // Any four digits are accepted, since the default line number is not fixed here.
        assertTrue(hud.stream().anyMatch(l -> l.matches("text: 305-\\d{4}")), hud::toString);
        // With no telemetry yet, all four gauges read full.
        assertEquals(4, Collections.frequency(hud, "text: 100%"), hud::toString);
        // Exactly once: the action-bar text is shown as the toast and not also as a vanilla
        // action-bar line.
        assertEquals(1, Collections.frequency(hud, "text: Welcome to Vice City"), hud::toString);
    }

    @Test
    void syncLinesFeedTheHudAndStayOutOfChat() throws Exception {
        GameSession.Output out = GameSession.locked(dir).run("tick 3",
                "system [RRP:SYNC]PROFILE|305-1234|3|Little Havana|0|0|0|0|0|0|0|0|0|0|0|0|4",
                "system [RRP:SYNC]WW_TOGGLE", "system hello", frame("profile"), "key 265", frame("phone"),
                "system [RRP:SYNC]CALL|RINGING_IN|305-1111|Lance", "open chat", frame("chat"));
        // The PROFILE fields feed the HUD: the number, a wanted count of 3, the zone, and the
        // trailing 4 as the new-SMS count.
        List<String> hud = text(out, "profile");
        assertTrue(hud.contains("text: 305-1234"), hud::toString);
        assertEquals(3, Collections.frequency(hud, "text: ★"), hud::toString);
        assertTrue(hud.contains("text: LITTLE HAVANA"), hud::toString);
        assertTrue(hud.contains("text: PHONE [↑]  •  4 NEW SMS"), hud::toString);
        // WW_TOGGLE switches the weapon wheel off, and the next line checks that this is also
        // written to the HUD config file.
        assertTrue(hud.contains("text: Weapon Wheel: OFF") && !hud.contains("text: [ALT/V] WHEEL"), hud::toString);
        assertTrue(Files.readString(dir.resolve("config/realityrp-hud.properties")).contains("weaponWheelEnabled=false"));
        List<String> phone = text(out, "phone");
        // The phone screen reads the same profile: the number, and the zone in mixed case in its
        // footer.
        assertTrue(phone.contains("text: 305-1234") && phone.stream().anyMatch(l -> l.endsWith("•  Little Havana")), phone::toString);
        List<String> chat = text(out, "chat");
        // The RINGING_IN call line turns into a chat-panel notice, while the plain "hello" system
        // line shows as itself.
        assertTrue(chat.contains("text: INCOMING CALL: Lance") && chat.contains("text: hello"), chat::toString);
        // No raw sync line reaches any printed output, chat included.
        assertFalse(out.hasContaining("RRP:SYNC"), out::toString);
    }

    @Test
    void actionBarTelemetrySetsGaugesAndCashAndOtherTextBecomesTheToast() {
        GameSession.Output out = GameSession.locked(dir).run("tick 3",
                "actionbar ❤ 80% | 🍔 60% | 💧 70% | ⚡ 40% | $1,250", SETTLE, frame("telemetry"),
                "actionbar ❤ 80% | 🍔 60% | 💧 70% | ⚡ 40% | $1,000", "actionbar Payday received", frame("toast"));
        // Telemetry is pipe-separated: health, hunger, thirst, stamina, then cash.
        List<String> hud = text(out, "telemetry");
        // Gauges top to bottom: health (the player's own), hunger, thirst, stamina.
        assertEquals(List.of("text: 100%", "text: 60%", "text: 70%", "text: 40%"), hud.stream().filter(l -> l.matches("text: \\d+%")).toList());
        // Cash comes from the last telemetry field.
        assertTrue(hud.contains("text: $1,250"), hud::toString);
        // The telemetry line itself is never drawn as text.
        assertFalse(out.hasContaining("🍔"), out::toString);
        List<String> toast = text(out, "toast");
        // Cash going from $1,250 to $1,000 is shown with its change, -$250.
        assertTrue(toast.contains("text: $1,000") && toast.contains("text: -$250"), toast::toString);
        // Action-bar text that is not telemetry becomes the toast, drawn once.
        assertEquals(1, Collections.frequency(toast, "text: Payday received"), toast::toString);
    }

    @Test
    void realityHudSidebarFeedsCitizenPhoneJobZoneStarsMoneyAndVitals() {
        // The sidebar objective reality_hud carries labelled fields separated by "|"; the wait and
        // SETTLE let its values and the eased gauges land before the frame.
        GameSession.Output out = GameSession.locked(dir).run("tick 3",
                "sidebar reality_hud City | Citizen: Tony | Line: 305-9999 | Job: Police | Zone: Ocean Beach | Wanted: ★★ | Cash: $2,000 | Bank: $10 | Hunger: 30%",
                "wait 250", SETTLE, frame("sidebar"));
        List<String> hud = text(out, "sidebar");
        // The zone comes out upper-cased, as with sync lines.
        for (String line : List.of("Tony", "Police", "305-9999", "OCEAN BEACH", "$2,000", "$10", "30%"))
            assertTrue(hud.contains("text: " + line), line + " in\n" + hud);
        // "Wanted: ★★" gives two filled stars.
        assertEquals(2, Collections.frequency(hud, "text: ★"), hud::toString);
    }

    @Test
    void phoneSyncIsSentTwiceAtMostTwoSecondsApartUntilASyncLineAndWhenThePhoneOpens() {
        GameSession.Output out = GameSession.locked(dir).run("tick 3", "tick", frame("joined"),
                "wait 2100", "tick", "wait 2100", "tick", frame("capped"), "key 265", frame("phone"),
                "disconnect Bye", "connect localhost", "tick 2", "system [RRP:SYNC]HELLO", "wait 2100", "tick");
        // Each count covers the output after a frame, so the differences count the requests sent
        // between two frames.
        long afterJoin = out.after("saved: " + dir.resolve("joined.png"), 1).count(SYNC);
        long afterCap = out.after("saved: " + dir.resolve("capped.png"), 1).count(SYNC);
        long afterPhone = out.after("saved: " + dir.resolve("phone.png"), 1).count(SYNC);
        // One request at join, before the joined frame.
        assertEquals(1, out.count(SYNC) - afterJoin, out::toString);
        // One retry after the first 2.1 s wait; the second wait sends nothing, which is the cap of
        // two.
        assertEquals(1, afterJoin - afterCap, out::toString);
        // Opening the phone sends one more, outside the cap.
        assertEquals(1, afterCap - afterPhone, out::toString);
        // After reconnecting, the new join sends one, and the HELLO sync line stops the retry the
        // later 2.1 s wait would have sent.
        assertEquals(1, afterPhone, out::toString);
    }

    @Test
    void chatGoesToTheHudPanelAndVanillaChatShowsOnlyUnderAScreenOrWithThePreferenceOff() throws Exception {
        GameSession.Output out = GameSession.locked(dir).run("tick 3", "system Server restart soon", "chat <Bob> [Local] hi",
                frame("hud"), "open pause", frame("pause"), "open chat", frame("chat"));
        List<String> hud = text(out, "hud");
        int at = hud.indexOf("text: Server restart soon");
        // A system message is preceded by a separate "[hh:mm] " timestamp text.
        assertTrue(at > 0 && hud.get(at - 1).matches("text: \\[\\d\\d:\\d\\d] "), hud::toString);
        assertEquals(1, Collections.frequency(hud, "text: <Bob> [Local] hi"), hud::toString);
        assertTrue(hud.contains("text: ALL"), hud::toString);
        // Under the pause screen the message is drawn twice: once by the HUD panel and once by
        // vanilla chat.
        assertEquals(2, Collections.frequency(text(out, "pause"), "text: Server restart soon"), out::toString);
        List<String> chat = text(out, "chat");
        // With the chat screen open only vanilla chat draws it, and the HUD panel's ALL tab is
        // gone.
        assertEquals(1, Collections.frequency(chat, "text: Server restart soon"), chat::toString);
        assertFalse(chat.contains("text: ALL"), chat::toString);

        // The preference file is written before the second launch, so that session starts with
        // chatVisible=false.
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/realityrp-hud.properties"), "chatVisible=false\n");
        GameSession.Output off = GameSession.locked(dir).run("tick 3", "system Server restart soon", frame("off"));
        List<String> vanilla = text(off, "off");
        // With the preference off, vanilla chat draws the message once and the HUD panel is not
        // drawn.
        assertEquals(1, Collections.frequency(vanilla, "text: Server restart soon"), vanilla::toString);
        assertFalse(vanilla.contains("text: ALL"), vanilla::toString);
    }
}
