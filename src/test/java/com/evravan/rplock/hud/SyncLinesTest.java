/*
 * Sends payloads to handleSyncPacket on the shared RealityHudData, resetting it before each case.
 * A line with SYNC_PREFIX returns true even when its kind is unknown or its body is malformed.
 * Null and unprefixed text return false. Payloads are "KIND|field|…", and list items split further
 * on "~" or "=". Bad numbers and colours fall back to defaults, while items with too few fields
 * are dropped. CONTACTS and BLIPS replace their list, and SMS adds to the inbox.
 */
package com.evravan.rplock.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.evravan.rplock.hud.RealityHudData.CallLogEntry;
import com.evravan.rplock.hud.RealityHudData.ContactEntry;
import com.evravan.rplock.hud.RealityHudData.MapBlip;
import com.evravan.rplock.hud.RealityHudData.SmsEntry;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Parsing of the server's [RRP:SYNC] lines by RealityHudData.handleSyncPacket. */
class SyncLinesTest {
    private final RealityHudData data = RealityHudData.get();

    @BeforeEach
    void reset() {
        data.reset();
    }

    /**
     * Payloads in this class are written without the prefix; this helper adds it.
     */
    private boolean sync(String payload) {
        return data.handleSyncPacket(RealityHudData.SYNC_PREFIX + payload);
    }

    @Test
    void profileNeedsSeventeenFieldsAndFallsBackOnBadNumbersAndFlags() {
        assertFalse(data.handleSyncPacket(null));
        assertFalse(data.handleSyncPacket("PROFILE|305-1"));
        assertTrue(sync("NOT_A_KIND|x"));
        // This PROFILE has 16 fields, one short, so it is accepted but not applied and the wanted
        // level of 2 is not set.
        assertTrue(sync("PROFILE|305-1|2|Zone|0|0|0|0|0|0|0|0|0|0|0|0"));
        assertEquals(0, data.getWantedLevel());

        // In the 17 fields, "x" for wanted gives 0 and the district keeps its spaces. The eleventh
        // number field, 12, is the arrests count. "bad" for unread SMS gives 0, and the last field
        // "1" makes the player an admin.
        assertTrue(sync("PROFILE|305-1234|x| 3 |4|5|6|7|8|9|10|11|12|1|0|1|bad|1"));
        assertEquals("305-1234", data.getPhoneNumber());
        assertEquals(0, data.getWantedLevel());
        assertEquals(" 3 ", data.getDistrictName());
        assertEquals(4, data.getPlaytimeSeconds());
        assertEquals(12, data.getArrestsMade());
        assertEquals(0, data.getUnreadSmsCount());
        assertTrue(data.isAdminOp());

        // An empty district becomes "Leonida", and " 7 " is trimmed to 7. The admin field "true"
        // reads as false.
        sync("PROFILE|305-1234|5||0|0|0|0|0|0|0|0|0|0|0|0| 7 |true");
        assertEquals(5, data.getWantedLevel());
        assertEquals("Leonida", data.getDistrictName());
        assertEquals(7, data.getUnreadSmsCount());
        assertFalse(data.isAdminOp());
    }

    @Test
    void contactsSplitAtTheFirstEqualsAndReplaceTheList() {
        sync("CONTACTS|305-9=Old");
        // The first CONTACTS list is replaced. "noequals" and "=Nobody" are skipped, and each item
        // splits at its first '='. The repeated 305-1 keeps its first position but takes the later
        // name.
        sync("CONTACTS|305-1=Lance|noequals|=Nobody|305-2=Ken=Rosenberg|305-1=Lance V");
        assertEquals(List.of(new ContactEntry("305-1", "Lance V"), new ContactEntry("305-2", "Ken=Rosenberg")), data.getContacts());
    }

    @Test
    void smsKeepsTheNewestThirtyAndCallLinesNeedAllTheirFields() {
        sync("SMS|305-1|Lance|305-0|1700000000000|1|first");
        // SMS_CLEAR empties the inbox, so "first" is gone.
        sync("SMS_CLEAR");
        long before = System.currentTimeMillis();
        // A timestamp that doesn't parse becomes the current time, and "yes" as the read flag
        // gives false. The line after it, with too few fields, is dropped.
        sync("SMS|305-1|Lance|305-0|soon|yes|hi");
        sync("SMS|305-1|Lance|305-0|short");
        List<SmsEntry> inbox = data.getSmsInbox();
        assertEquals(1, inbox.size());
        assertEquals("hi", inbox.get(0).body());
        assertFalse(inbox.get(0).read());
        assertTrue(inbox.get(0).timestampMs() >= before);
        // That makes 33 messages: "hi", then m1 to m32. Keeping the newest 30 drops "hi", m1 and
        // m2, so m3 comes first, and its flag "1" marks it read.
        for (int i = 1; i <= 32; i++) sync("SMS|305-1|Lance|305-0|" + i + "|1|m" + i);
        inbox = data.getSmsInbox();
        assertEquals(30, inbox.size());
        assertEquals("m3", inbox.get(0).body());
        assertTrue(inbox.get(0).read());

        // Items need at least five "~" fields, and extra ones are ignored. "x" in the fourth field
        // becomes 0, and the four-field Ken item is dropped.
        sync("CALLLOG|305-1~Lance~OUT~x~99~extra|305-2~Ken~IN~5|305-3~Ray~IN~7~100");
        assertEquals(List.of(new CallLogEntry("305-1", "Lance", "OUT", 0, 99), new CallLogEntry("305-3", "Ray", "IN", 7, 100)), data.getCallLog());

        // A CALL line without a peer name is ignored, so the state stays IDLE.
        sync("CALL|ACTIVE|305-1");
        assertEquals("IDLE", data.getCallState());
        sync("CALL|RINGING_IN|305-1|Lance");
        assertEquals("RINGING_IN", data.getCallState());
        assertEquals("305-1", data.getCallPeerNumber());
        assertEquals("Lance", data.getCallPeerName());
    }

    @Test
    void waypointBlipsAndRadarFallBackOnBadColoursAndNumbers() {
        // A WAYPOINT without a colour is ignored. In the next line, z "x" becomes 0 and "#00FF00"
        // gains full alpha.
        sync("WAYPOINT|Bank|10|20");
        assertFalse(data.hasWaypoint());
        sync("WAYPOINT|Bank|10|x|#00FF00");
        assertTrue(data.hasWaypoint());
        assertEquals("Bank", data.getWaypointLabel());
        assertEquals(10, data.getWaypointX());
        assertEquals(0, data.getWaypointZ());
        assertEquals(0xFF00FF00, data.getWaypointColor());
        // The colour "pink" gives 0xFFFF4D8D.
        sync("WAYPOINT|Dock|1|2|pink");
        assertEquals(0xFFFF4D8D, data.getWaypointColor());

        sync("BLIPS|Old~0~0~FFFFFF");
        // These blips replace Old. "x" becomes 0 and "nope" becomes 0xFF2EE6FF, and the
        // three-field item is dropped.
        sync("BLIPS|Hospital~5~-6~#FF0000|Bad~x~1~nope|Short~1~2");
        assertEquals(List.of(new MapBlip("Hospital", 5, -6, 0xFFFF0000, 0), new MapBlip("Bad", 0, 1, 0xFF2EE6FF, 0)), data.getServiceBlips());

        // A fourth field of 1 gives 0xFFFF3355 with a last value of 1. A fourth field of 0 or "x"
        // gives 0xFFF8FAFC and 0, and the three-field item is dropped.
        sync("RADAR|Cop~1~2~0|Thief~3~4~1|Odd~5~6~x|Short~1~2");
        assertEquals(List.of(new MapBlip("Cop", 1, 2, 0xFFF8FAFC, 0), new MapBlip("Thief", 3, 4, 0xFFFF3355, 1),
                new MapBlip("Odd", 5, 6, 0xFFF8FAFC, 0)), data.getNearbyPlayers());
    }
}
