/*
 * Keeps the most recent chat lines for the HUD in a bounded, class-wide queue. Each incoming
 * message is sanitised, dropped if empty, tagged with a channel based on bracketed markers in its
 * text, and timestamped. Readers get copies filtered by the active tab, so callers never hold the
 * live queue. Queue access is synchronised on the class.
 */
package com.evravan.rplock.hud;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * In-memory, client-local HUD chat feed holding the most recent messages,
 * each tagged with a channel derived from its text.
 */
public final class RealityChatFeed {
    public static final String TAB_ALL = "ALL";
    public static final String TAB_GLOBAL = "GLOBAL";
    public static final String TAB_LOCAL = "LOCAL";
    public static final String TAB_PM = "PM";
    public static final String TAB_GROUP = "GROUP";

    private static final int MAX_ENTRIES = 80;
    public record Entry(String text, String channel, long timeMs) {}
    private static final ArrayDeque<Entry> ENTRIES = new ArrayDeque<>();
    private static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("HH:mm");
    private static String activeTab = TAB_ALL;
    private RealityChatFeed() {}

    public static String getActiveTab() { return activeTab; }
    public static void setActiveTab(String tab) { if (tab != null) activeTab = tab; }
    public static void add(Component component) { if (component != null) add(component.getString()); }

    /**
     * Once the queue passes 80 entries, the oldest are evicted, so memory stays bounded no matter
     * how much chat arrives.
     */
    public static synchronized void add(String message) {
        if (message == null) return;
        String clean = RealityHudData.sanitizeUiText(message);
        if (clean.isEmpty()) return;
        ENTRIES.addLast(new Entry(clean, detectChannel(clean), System.currentTimeMillis()));
        while (ENTRIES.size() > MAX_ENTRIES) ENTRIES.removeFirst();
    }

    private static String detectChannel(String text) {
        // Checks run in order and the first match wins; for example, "[Local] call me" is tagged
        // LOCAL even though it contains CALL. Text with no marker is tagged ALL.
        String up = text.toUpperCase(Locale.ROOT);
        if (up.contains("[GLOBAL]")) return TAB_GLOBAL;
        if (up.contains("[LOCAL]")) return TAB_LOCAL;
        if (up.contains("[PM]") || up.contains("[SMS]") || up.contains("CALL")) return TAB_PM;
        if (up.contains("[GROUP]")) return TAB_GROUP;
        return TAB_ALL;
    }

    /**
     * Returns a copy in oldest-first order, trimmed to the newest max entries.
     */
    public static synchronized List<Entry> recent(int max) {
        List<Entry> out = new ArrayList<>(ENTRIES);
        if (out.size() <= max) return out;
        return new ArrayList<>(out.subList(out.size() - max, out.size()));
    }

    public static synchronized List<Entry> recentForActiveTab(int max) {
        // The ALL tab shows every entry, not only those tagged ALL; any other tab name keeps only
        // exact channel matches, so an unknown tab gives an empty list.
        if (TAB_ALL.equals(activeTab)) return recent(max);
        List<Entry> out = new ArrayList<>();
        for (Entry e : ENTRIES) if (activeTab.equals(e.channel())) out.add(e);
        if (out.size() <= max) return out;
        return new ArrayList<>(out.subList(out.size() - max, out.size()));
    }

    public static synchronized int size() { return ENTRIES.size(); }
    public static void clear() { synchronized (RealityChatFeed.class) { ENTRIES.clear(); } }

    public static String formatTime(long timeMs) {
        // Uses the system time zone and a 24-hour clock, e.g. "[14:05]".
        return "[" + Instant.ofEpochMilli(timeMs).atZone(ZoneId.systemDefault()).toLocalTime().format(TIME_FMT) + "]";
    }
}
