package com.evravan.rplock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 20, the phone, through the start. The phone is 220x460 design units scaled by 458/460 at
 * (625, 12) in the 854x480 window. Each command is followed by a tick, whose frame records the new
 * page's touch areas and notices a held press, as the game draws frames between two inputs.
 */
class PhoneJobsTest {
    static final String PHONE = "screen: com.evravan.rplock.RealityPhoneScreen";
    /** Tick 3 joins the world, Up opens the phone, and taps count once its 300 ms opening ends. */
    static final String[] OPEN = {"tick 3", "key 265", "wait 400", "tick"};

    @TempDir
    Path dir;

    static String[] session(String... taps) {
        List<String> commands = new ArrayList<>(List.of(OPEN));
        for (String tap : taps) {
            commands.add(tap.matches("\\d+,\\d+") ? "click " + tap.replace(',', ' ') : tap);
            commands.add("tick");
        }
        return commands.toArray(String[]::new);
    }

    static Properties read(Path file) throws Exception {
        Properties props = new Properties();
        try (Reader in = Files.newBufferedReader(file)) {
            props.load(in);
        }
        return props;
    }

    @Test
    void phoneDialsCallsKeepsASettingsToggleAndTheReorderedApps() throws Exception {
        GameSession.Output out = GameSession.locked(dir).run(session(
                "press 710 118", "wait 600", "drag 740 150", "drag 758 171", "release 758 171", // long press
                "735,400",                                   // Done
                "661,118",                                   // Phone app
                "801,134", "734,227", "734,165", "667,134",  // 3 0 5 1
                "684,262",                                   // Call
                "735,424",                                   // home
                "807,225", "692,93", "735,128",              // Settings app, Notify tab, Notifications off
                "key 256", "wait 300"));                      // closing saves the settings
        assertTrue(out.has(PHONE), out::toString);
        assertTrue(out.has("command: call 305-1"), out::toString);
        assertEquals("null", out.lastScreen(), out::toString);
        Properties phone = read(dir.resolve("config/realityrp-phone.properties"));
        assertEquals("false", phone.getProperty("notifications"));
        // Messages held past the long press and dropped on slot 6 (column 2, row 1).
        assertEquals("phone,contacts,analytics,bank,dispatch,shop,messages,pharmacy,jobs,id,map,settings", phone.getProperty("apps"));
    }

    @Test
    void eachAppSendsItsServerCommand() {
        GameSession.Output out = GameSession.locked(dir).run(session(
                "710,118", "735,97", "type 305-1234", "735,156", "type hi there", "684,192", // new SMS
                "type again", "key 257", "653,424", "735,97",                               // reply in the thread
                "type 305-9", "735,156", "type yo", "key 257", "735,424",                   // Enter sends a new SMS
                "758,118", "735,97", "type 305-7777", "735,147", "type Bob", "684,182",      // add contact
                "735,424", "661,171", "684,161",                                            // bank: deposit 500
                "735,239", "type 305-7777", "735,269", "type 250", "735,302", "735,424",     // wire transfer
                "758,171", "735,111", "735,424",                                            // shop: first item
                "system [RRP:SYNC]CALL|ACTIVE|305-7777|Bob", "661,118", "735,231", "type hello", "735,262",
                "735,424", "710,171", "735,158", "wait 300"));                                // 911 police closes
        assertEquals(List.of("command: sms 305-1234 hi there", "command: sms 305-1234 again", "command: sms 305-9 yo",
                "command: contacts add 305-7777 Bob", "command: bank deposit 500", "command: bank transfer 305-7777 250",
                "command: phone buy water_free", "command: c hello", "command: 911 POLICE Backup needed"),
                out.after(PHONE, 1).lines().stream().filter(l -> l.startsWith("command: ") && !l.equals("command: phone sync")).toList());
        assertEquals("null", out.lastScreen(), out::toString);
    }

    @Test
    void idAppOpensTheCardAndBackHomeEscapeAndOutsideCloseLayers() {
        GameSession.Output out = GameSession.locked(dir).run(session(
                "710,225",                       // Citizen ID
                "key 256", "key 265", "wait 400",
                "710,118", "735,97",             // Messages, compose (recipient focused)
                "key 256", "frame",               // Escape only leaves the field
                "653,424", "frame",              // back: inbox
                "653,424", "frame",              // back: home
                "735,424",                       // home
                "300,200", "wait 300"));         // outside the phone
        assertTrue(out.has("screen: com.evravan.rplock.RealityIdCardScreen"), out::toString);
        List<String> pages = List.of("text: New SMS", "text: + Compose New SMS", "text: VICE LINE  •  HOLD ICON TO EDIT");
        assertEquals(pages, out.after(PHONE, 2).lines().stream().filter(pages::contains).toList());
        assertEquals("null", out.lastScreen(), out::toString);
    }
}
