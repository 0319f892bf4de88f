/*
 * Checks the chat feed that RealityChatFeed keeps in static state, plus the text cleaning in
 * RealityHudData.sanitizeUiText. Messages go in through add and come back oldest first through
 * recent and recentForActiveTab. setActiveTab picks which channel the second of these shows. Each
 * case starts and ends with an empty feed on the all tab, because that state would otherwise carry
 * over between cases.
 */
package com.evravan.rplock.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The HUD chat feed (RealityChatFeed) and the text cleaning it shares with the HUD (sanitizeUiText). */
class ChatFeedTest {
    /**
     * Running before and after each case means a case that fails part-way still leaves no messages
     * or tab behind.
     */
    @BeforeEach
    @AfterEach
    void clear() {
        RealityChatFeed.clear();
        RealityChatFeed.setActiveTab(RealityChatFeed.TAB_ALL);
    }

    private static List<String> texts(List<RealityChatFeed.Entry> entries) {
        return entries.stream().map(RealityChatFeed.Entry::text).toList();
    }

    @Test
    void sanitizeDropsEmojiSymbolsAndJoinersButKeepsTheStar() {
        assertEquals("", RealityHudData.sanitizeUiText(null));
        assertEquals("$1,250", RealityHudData.sanitizeUiText("💵 $1,250"));
        assertEquals("★ Boss", RealityHudData.sanitizeUiText("☆★\uFE0F Boss\u200D"));
        assertEquals("a b c", RealityHudData.sanitizeUiText("  a   b\t\tc ⚡ "));
    }

    @Test
    void messagesAreTaggedByChannelAndTheActiveTabFiltersThem() {
        // The blank string and the emoji-only string clean to nothing and add no entry, and
        // neither does the null below. Nine calls therefore give six entries, and both "[SMS]" and
        // "Incoming CALL" are tagged PM.
        for (String m : List.of("[Global] sale", "[local] call me", "[SMS] Ken: hi", "Incoming CALL", "[Group] raid", "plain", "   ", "🚗"))
            RealityChatFeed.add(m);
        RealityChatFeed.add((String) null);
        assertEquals(List.of("GLOBAL", "LOCAL", "PM", "PM", "GROUP", "ALL"),
                RealityChatFeed.recent(10).stream().map(RealityChatFeed.Entry::channel).toList());
        // The ALL tab shows every entry, so a limit of 2 keeps the last two of the six, still in
        // order.
        assertEquals(List.of("[Group] raid", "plain"), texts(RealityChatFeed.recentForActiveTab(2)));

        RealityChatFeed.setActiveTab(RealityChatFeed.TAB_PM);
        assertEquals(List.of("[SMS] Ken: hi", "Incoming CALL"), texts(RealityChatFeed.recentForActiveTab(5)));
        // With a limit of 1, only the newest PM entry is left.
        assertEquals(List.of("Incoming CALL"), texts(RealityChatFeed.recentForActiveTab(1)));
        // A null tab is ignored and PM stays active. "TEAM", by contrast, is taken as the tab, so
        // the list after it is empty.
        RealityChatFeed.setActiveTab(null);
        assertEquals(RealityChatFeed.TAB_PM, RealityChatFeed.getActiveTab());
        RealityChatFeed.setActiveTab("TEAM");
        assertEquals(List.of(), RealityChatFeed.recentForActiveTab(5));
    }

    @Test
    void theFeedKeepsTheNewestEightyMessages() {
        // Adding 85 messages to an 80-message feed drops m1 to m5, so m6 is the oldest entry kept.
        for (int i = 1; i <= 85; i++) RealityChatFeed.add("m" + i);
        assertEquals(80, RealityChatFeed.size());
        assertEquals("m6", RealityChatFeed.recent(80).get(0).text());
    }
}
