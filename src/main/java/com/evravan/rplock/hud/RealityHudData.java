/*
 * Holds one client-side store of HUD, phone and map state, fed from three sources: server sync
 * lines passed to handleSyncPacket, action-bar text passed to handleOverlayMessage, and the
 * sidebar scoreboard, which tickFrame polls. tickFrame runs once per rendered frame. It resets
 * everything when the level object changes, requests a server sync, and reads the local player for
 * XP, coordinates, biome and vitals. It then eases the display values toward the target
 * percentages. Renderers read the results through getters, and every list getter returns a fresh
 * copy taken under the object's lock.
 */
package com.evravan.rplock.hud;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.Scoreboard;

/**
 * Final with a private constructor, so the only instance is the one returned by get().
 */
public final class RealityHudData {
    private static final RealityHudData INSTANCE = new RealityHudData();
    /**
     * Matches the first run of digits with an optional fractional part and no sign, so "-5" is
     * read as 5.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("(\\d+(?:\\.\\d+)?)");
    /**
     * Matches a section sign followed by a legacy colour digit/letter or a style letter (k–o, r),
     * ignoring case, so formatting codes can be stripped before text is parsed.
     */
    private static final Pattern LEGACY_CODE_PATTERN = Pattern.compile("(?i)§[0-9a-fklmnor]");

    /**
     * Compared by identity in tickFrame, where any new level object triggers reset(); reset()
     * itself never clears it.
     */
    private Object lastLevelRef = null;
    /**
     * Set once action-bar telemetry or the sidebar has been seen; while it is true, tickFrame
     * stops simulating hunger and stamina locally. Only reset() clears it.
     */
    private boolean serverTelemetrySeen = false;
    private boolean scoreboardHudSeen = false;
    public static final String SYNC_PREFIX = "[RRP:SYNC]";
    /**
     * Set by any prefixed sync line; while it is false, tickFrame may send "phone sync" up to
     * twice (syncAttempts), more than 2 s apart (lastSyncAttemptMs).
     */
    private boolean syncRegistered = false;
    private int syncAttempts = 0;
    private long lastSyncAttemptMs = 0;
    /**
     * Time of the last action-bar telemetry. Scoreboard vitals apply only if this is more than 450
     * ms old, and the local sprint drain applies only if it is less than 600 ms old.
     */
    private long lastActionBarMs = 0L;
    private long lastScoreboardPollMs = 0L;
    /**
     * System.nanoTime of the previous frame; 0 means no previous frame, and tickFrame then assumes
     * 16 ms.
     */
    private long lastFrameNs = 0L;
    /**
     * MIN_VALUE sentinels make the first tick after a reset always look the biome up.
     */
    private int lastBiomeX = Integer.MIN_VALUE;
    private int lastBiomeZ = Integer.MIN_VALUE;

    /**
     * Target values are percentages clamped to 0..100 by clampPct; the display* floats below chase
     * them in tickFrame.
     */
    private double targetHealth = 100.0;
    private double targetThirst = 100.0;
    private double targetStamina = 100.0;
    private double targetHunger = 100.0;
    private double targetArmor = 0.0;
    private double targetAir = 100.0;

    private float displayHealth = 100.0F;
    private float displayThirst = 100.0F;
    private float displayStamina = 100.0F;
    private float displayHunger = 100.0F;
    private float displayArmor = 0.0F;
    private float displayAir = 100.0F;
    /**
     * Radians, kept in [0, 2π) and advanced 5 rad/s; getPulseWave turns it into a 0..1 wave.
     */
    private float pulsePhase = 0.0F;

    private boolean bleeding = false;
    private boolean fatigued = false;
    private boolean showArmor = false;
    private boolean showAir = false;

    private String citizenName = "";
    private String jobName = "Citizen";
    private String cashText = "$500";
    private String bankText = "$0";
    private String modeText = "Vice City";
    /**
     * -1 means no reading yet, so the first cash or bank value sets a baseline instead of showing
     * a delta popup.
     */
    private double lastCashNumeric = -1.0;
    private double lastBankNumeric = -1.0;
    private String moneyDeltaText = "";
    private int moneyDeltaColor = 0xFF2BFFB5;
    /**
     * Wall-clock expiry after which getActiveMoneyDelta returns an empty string.
     */
    private long moneyDeltaUntilMs = 0L;

    // Extended phone / world state (filled from sync packets)
    private String phoneNumber = "";
    private int wantedLevel = 0;
    private String districtName = "Downtown Vice";
    private long playtimeSeconds = 0;
    private long totalEarned = 0;
    private long totalSpent = 0;
    private long distanceTraveled = 0;
    private int callsMade = 0;
    private int smsSent = 0;
    private int jobsCompleted = 0;
    private int crimesCommitted = 0;
    private int arrestsMade = 0;
    private boolean srvHideNumber = false;
    private boolean srvContactsOnly = false;
    private boolean srvDnd = false;
    private int unreadSmsCount = 0;
    private boolean adminOp = false;

    /**
     * Keyed by the text before '=' in each CONTACTS entry; LinkedHashMap keeps the order the
     * server sent.
     */
    private final Map<String, String> contactsMap = new LinkedHashMap<>();
    /**
     * Capped at the 30 newest entries by the SMS case.
     */
    private final List<SmsEntry> smsInbox = new ArrayList<>();
    private final List<CallLogEntry> callLog = new ArrayList<>();
    /**
     * Raw state text from the last CALL packet; callStateChangedMs records local receipt time, not
     * a server time.
     */
    private String callState = "IDLE";
    private String callPeerNumber = "";
    private String callPeerName = "";
    private long callStateChangedMs = 0L;

    private boolean hasWaypoint = false;
    private int waypointX = 0;
    private int waypointZ = 0;
    private String waypointLabel = "Waypoint";
    private int waypointColor = 0xFFFF4D8D;
    /**
     * Both lists are replaced wholesale, serviceBlips by BLIPS packets and nearbyPlayers by RADAR
     * packets.
     */
    private final List<MapBlip> serviceBlips = new ArrayList<>();
    private final List<MapBlip> nearbyPlayers = new ArrayList<>();

    private int xpLevel = 0;
    private float xpProgress = 0f;
    private int xpIntoLevel = 0;
    private int xpNeeded = 0;
    private String biomeName = "Wilderness";
    private int coordX = 0;
    private int coordZ = 0;
    private String toastText = "";
    private int toastAccentColor = 0xFF2EE6FF;
    /**
     * Toast visibility window; getToastAlpha fades in over the first 180 ms and out over the last
     * 420 ms.
     */
    private long toastStartMs = 0L;
    private long toastEndMs = 0L;

    public record SmsEntry(String fromNumber, String fromName, String toNumber,
                           long timestampMs, boolean read, String body) {}
    public record CallLogEntry(String peerNumber, String peerName, String direction,
                               int durationSec, long timestampMs) {}
    public record ContactEntry(String number, String name) {}
    /**
     * wanted is always 0 for service blips and the parsed wanted value for radar players.
     */
    public record MapBlip(String label, int x, int z, int color, int wanted) {}

    private RealityHudData() {
    }

    public static RealityHudData get() {
        return INSTANCE;
    }

    /**
     * Restores defaults for telemetry, vitals, profile, phone lists, call state, waypoint
     * visibility and toast text. Fields it does not touch, such as the srv* flags, adminOp,
     * waypoint coordinates/label/colour, toastStartMs, toast and money colours, pulsePhase,
     * lastFrameNs and lastLevelRef, keep their last values.
     */
    public void reset() {
        serverTelemetrySeen = false;
        scoreboardHudSeen = false;
        syncRegistered = false;
        syncAttempts = 0;
        lastSyncAttemptMs = 0L;
        lastActionBarMs = 0L;
        lastScoreboardPollMs = 0L;
        lastBiomeX = Integer.MIN_VALUE;
        lastBiomeZ = Integer.MIN_VALUE;
        targetHealth = 100.0;
        targetThirst = 100.0;
        targetStamina = 100.0;
        targetHunger = 100.0;
        targetArmor = 0.0;
        targetAir = 100.0;
        displayHealth = 100.0F;
        displayThirst = 100.0F;
        displayStamina = 100.0F;
        displayHunger = 100.0F;
        displayArmor = 0.0F;
        displayAir = 100.0F;
        bleeding = false;
        fatigued = false;
        showArmor = false;
        showAir = false;
        citizenName = "";
        jobName = "Citizen";
        xpLevel = 0;
        xpProgress = 0f;
        xpIntoLevel = 0;
        xpNeeded = 0;
        biomeName = "Wilderness";
        coordX = 0;
        coordZ = 0;
        cashText = "$500";
        bankText = "$0";
        lastCashNumeric = -1.0;
        lastBankNumeric = -1.0;
        moneyDeltaText = "";
        moneyDeltaUntilMs = 0L;
        modeText = "Vice City";
        phoneNumber = "";
        wantedLevel = 0;
        districtName = "Downtown Vice";
        playtimeSeconds = 0;
        totalEarned = 0;
        totalSpent = 0;
        distanceTraveled = 0;
        callsMade = 0;
        smsSent = 0;
        jobsCompleted = 0;
        crimesCommitted = 0;
        arrestsMade = 0;
        unreadSmsCount = 0;
        contactsMap.clear();
        smsInbox.clear();
        callLog.clear();
        callState = "IDLE";
        callPeerNumber = "";
        callPeerName = "";
        hasWaypoint = false;
        serviceBlips.clear();
        nearbyPlayers.clear();
        toastText = "";
        toastEndMs = 0L;
    }

    // ─── Server sync payloads ─────────────────────────────────────────────────
    // Parses messages that start with SYNC_PREFIX (pipe-delimited payload)
    // and updates local state. Returns true if consumed.
    public synchronized boolean handleSyncPacket(String raw) {
        // Returns false for null or unprefixed text, so the caller can handle it as ordinary chat.
        if (raw == null || !raw.startsWith(SYNC_PREFIX)) return false;
        // Any prefixed line counts as registration, even an unknown kind, which stops tickFrame's
        // sync retries.
        syncRegistered = true;
        String payload = raw.substring(SYNC_PREFIX.length());
        // Limit -1 keeps trailing empty fields, so an empty last value still counts toward length
        // checks; e.g. "[RRP:SYNC]SMS_CLEAR" gives p = ["SMS_CLEAR"].
        String[] p = payload.split("\\|", -1);
        if (p.length == 0) return true;
        // Unknown kinds match no case and still return true, so they are consumed silently.
        switch (p[0]) {
            case "PROFILE" -> {
                // PROFILE needs 17 fields, index 0 being the kind; shorter lines change nothing.
                // An 18th field carries the admin flag, and when it is absent adminOp becomes
                // false.
                if (p.length >= 17) {
                    phoneNumber = p[1];
                    wantedLevel = parseInt(p[2], 0);
                    // An empty district field is replaced with "Leonida".
                    districtName = p[3].isEmpty() ? "Leonida" : p[3];
                    playtimeSeconds = parseLong(p[4], 0);
                    totalEarned = parseLong(p[5], 0);
                    totalSpent = parseLong(p[6], 0);
                    distanceTraveled = parseLong(p[7], 0);
                    callsMade = parseInt(p[8], 0);
                    smsSent = parseInt(p[9], 0);
                    jobsCompleted = parseInt(p[10], 0);
                    crimesCommitted = parseInt(p[11], 0);
                    arrestsMade = parseInt(p[12], 0);
                    // Flags are true only for the exact text "1"; any other value, including
                    // "true", reads as false.
                    srvHideNumber = "1".equals(p[13]);
                    srvContactsOnly = "1".equals(p[14]);
                    srvDnd = "1".equals(p[15]);
                    unreadSmsCount = parseInt(p[16], 0);
                    adminOp = p.length >= 18 && "1".equals(p[17]);
                }
            }
            case "CONTACTS" -> {
                // CONTACTS replaces the whole map. Each entry is split at its first '=', and
                // entries with no '=' or a leading '=' are skipped. A repeated key keeps its first
                // position but takes the last value.
                contactsMap.clear();
                for (int i = 1; i < p.length; i++) {
                    int eq = p[i].indexOf('=');
                    if (eq > 0) contactsMap.put(p[i].substring(0, eq), p[i].substring(eq + 1));
                }
            }
            // SMS_CLEAR empties the inbox; each SMS line then appends one message.
            case "SMS_CLEAR" -> smsInbox.clear();
            case "SMS" -> {
                if (p.length >= 7) {
                    // Fields: from number, from name, to number, timestamp, read flag, body. An
                    // unparsable timestamp becomes the local receive time.
                    smsInbox.add(new SmsEntry(p[1], p[2], p[3], parseLong(p[4], System.currentTimeMillis()), "1".equals(p[5]), p[6]));
                    while (smsInbox.size() > 30) smsInbox.remove(0);
                }
            }
            case "CALLLOG" -> {
                // Rebuilds the log from '~'-separated entries: peer number, peer name, direction,
                // duration seconds, timestamp. Entries with fewer than five fields are skipped,
                // and extra fields are ignored.
                callLog.clear();
                for (int i = 1; i < p.length; i++) {
                    String[] f = p[i].split("~", -1);
                    if (f.length >= 5) callLog.add(new CallLogEntry(f[0], f[1], f[2], parseInt(f[3], 0), parseLong(f[4], 0)));
                }
            }
            case "CALL" -> {
                // Needs state, peer number and peer name; shorter CALL lines leave the current
                // call unchanged.
                if (p.length >= 4) {
                    callState = p[1];
                    callPeerNumber = p[2];
                    callPeerName = p[3];
                    callStateChangedMs = System.currentTimeMillis();
                }
            }
            case "WAYPOINT" -> {
                // Overwrites any pin set locally through setWaypoint and makes it visible.
                if (p.length >= 5) {
                    waypointLabel = p[1];
                    waypointX = parseInt(p[2], 0);
                    waypointZ = parseInt(p[3], 0);
                    waypointColor = parseHexColor(p[4], 0xFFFF4D8D);
                    hasWaypoint = true;
                }
            }
            case "BLIPS" -> {
                // Entries are label~x~z~colour; an unparsable colour falls back to the default
                // passed here.
                serviceBlips.clear();
                for (int i = 1; i < p.length; i++) {
                    String[] f = p[i].split("~", -1);
                    if (f.length >= 4) serviceBlips.add(new MapBlip(f[0], parseInt(f[1], 0), parseInt(f[2], 0), parseHexColor(f[3], 0xFF2EE6FF), 0));
                }
            }
            case "RADAR" -> {
                nearbyPlayers.clear();
                for (int i = 1; i < p.length; i++) {
                    String[] f = p[i].split("~", -1);
                    if (f.length >= 4) {
                        // Entries are label~x~z~wanted; the blip colour depends only on whether
                        // wanted is above zero.
                        int w = parseInt(f[3], 0);
                        int col = w > 0 ? 0xFFFF3355 : 0xFFF8FAFC;
                        nearbyPlayers.add(new MapBlip(f[0], parseInt(f[1], 0), parseInt(f[2], 0), col, w));
                    }
                }
            }
            case "WW_TOGGLE" -> {
                // The packet carries no value. It flips the stored preference, saves it, and shows
                // a 2.2 s toast, so two packets in a row restore the original setting.
                HudPrefs prefs = HudPrefs.get();
                prefs.setWeaponWheelEnabled(!prefs.isWeaponWheelEnabled());
                prefs.save();
                toastText = "Weapon Wheel: " + (prefs.isWeaponWheelEnabled() ? "ON (Hold Alt / V)" : "OFF");
                toastAccentColor = prefs.isWeaponWheelEnabled() ? 0xFF2BFFB5 : 0xFFFF9E5E;
                toastStartMs = System.currentTimeMillis();
                toastEndMs = toastStartMs + 2200;
            }
        }
        return true;
    }

    /**
     * Returns false only for null or blank text; every other message is consumed, either as
     * telemetry or as a toast.
     */
    public boolean handleOverlayMessage(Component component) {
        if (component == null) return false;
        String raw = component.getString();
        if (raw == null || raw.isBlank()) return false;
        // Formatting codes are removed first so they cannot split numbers or break the glyph
        // checks.
        String cleaned = LEGACY_CODE_PATTERN.matcher(raw).replaceAll("").trim();

        String[] parts = cleaned.split("\\|");
        // Treated as telemetry when there are at least four '|' segments and a '%'. For example,
        // "❤ 80% | 🍔 60% | 💧 70% | ⚡ 40% | $1,250" sets health 80, hunger 60, thirst 70, stamina
        // 40 and cash "$1,250".
        if (parts.length >= 4 && cleaned.contains("%")) {
            long now = System.currentTimeMillis();
            serverTelemetrySeen = true;
            lastActionBarMs = now;
            boolean seenBleeding = false;
            // Each segment is routed by its glyph or, failing that, by position. The first
            // matching branch ends with continue, so one segment never fills two stats.
            for (int i = 0; i < parts.length; i++) {
                String seg = parts[i].trim();
                String upper = seg.toUpperCase();
                // Index 0 is always treated as health, whatever glyph it has.
                if (seg.contains("❤") || seg.contains("🩸") || upper.contains("BLEEDING") || i == 0) {
                    if (upper.contains("BLEEDING") || seg.contains("🩸")) {
                        seenBleeding = true;
                    }
                    Double value = extractFirstNumber(seg);
                    // Health segments after the first need a '%' to change the value, so a
                    // bleeding note such as "BLEEDING 3s" only sets the flag.
                    if (value != null && (seg.contains("%") || i == 0)) {
                        targetHealth = clampPct(value);
                    }
                    continue;
                }
                if (seg.contains("🍔") || i == 1) {
                    Double value = extractFirstNumber(seg);
                    if (value != null) targetHunger = clampPct(value);
                    continue;
                }
                if (seg.contains("💧") || i == 2) {
                    Double value = extractFirstNumber(seg);
                    if (value != null) targetThirst = clampPct(value);
                    continue;
                }
                if (seg.contains("⚡") || i == 3) {
                    Double value = extractFirstNumber(seg);
                    if (value != null) targetStamina = clampPct(value);
                    continue;
                }
                // Any later segment containing '$' also updates cash, so the last such segment
                // decides cashText.
                if (seg.contains("$") || seg.contains("💵") || i == 4) {
                    String cleanCash = sanitizeUiText(seg);
                    if (!cleanCash.isEmpty()) {
                        updateCashWithDelta(cleanCash);
                    }
                }
            }
            // Replaced on every telemetry message, so bleeding clears as soon as a message arrives
            // without the marker.
            bleeding = seenBleeding;
            fatigued = targetStamina <= 15.0;
            return true;
        }

        // Non-telemetry text becomes a 2.6 s toast, with glyphs stripped and its accent picked
        // from keywords.
        String toast = sanitizeUiText(cleaned);
        if (!toast.isEmpty()) {
            long now = System.currentTimeMillis();
            toastText = toast;
            toastAccentColor = pickToastAccent(cleaned);
            toastStartMs = now;
            toastEndMs = now + 2_600L;

            String low = cleaned.toLowerCase();
            // Matched on the lowercased text; stamina is capped at 2 rather than set to 2, so a
            // lower value is kept.
            if (low.contains("out of energy") || low.contains("exhausted")) {
                targetStamina = Math.min(targetStamina, 2.0);
                fatigued = true;
            } else if (low.contains("bleeding stopped")) {
                bleeding = false;
            }
        }
        return true;
    }

    /**
     * Polled from tickFrame but throttled to one read per 200 ms; a missing level clears
     * scoreboardHudSeen at once.
     */
    public void updateFromScoreboard(Minecraft mc) {
        if (mc == null || mc.level == null) {
            scoreboardHudSeen = false;
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastScoreboardPollMs < 200L) return;
        lastScoreboardPollMs = now;

        Scoreboard scoreboard = mc.level.getScoreboard();
        Objective sidebar = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        // Only a sidebar objective accepted by isRealityHudObjective is read; any other sidebar
        // clears scoreboardHudSeen.
        if (sidebar == null || !isRealityHudObjective(sidebar)) {
            scoreboardHudSeen = false;
            return;
        }

        scoreboardHudSeen = true;
        serverTelemetrySeen = true;
        // Vitals from the sidebar apply only when no action-bar telemetry arrived in the last 450
        // ms, so the action-bar wins while both are active.
        boolean allowTelemetryOverride = (now - lastActionBarMs) > 450L;
        // Sorted by score, highest first, which is the sidebar's top-to-bottom order; if two lines
        // share a key, the lower one is applied last.
        List<PlayerScoreEntry> entries = scoreboard.listPlayerScores(sidebar).stream()
                .sorted(Comparator.comparingInt(PlayerScoreEntry::value).reversed())
                .toList();

        for (PlayerScoreEntry entry : entries) {
            Component display = entry.display();
            // Uses the display component when the entry has one, otherwise the owner name.
            String raw = display != null ? display.getString() : entry.owner();
            if (raw == null) continue;
            String cleaned = LEGACY_CODE_PATTERN.matcher(raw).replaceAll("");
            cleaned = sanitizeUiText(cleaned);
            if (cleaned.isEmpty()) continue;

            // Lines must read "key: value" with a non-empty key and value.
            int split = cleaned.indexOf(':');
            if (split <= 0) continue;

            String key = cleaned.substring(0, split).trim().toLowerCase();
            String value = cleaned.substring(split + 1).trim();
            if (value.isEmpty()) continue;

            // Keys match by substring, tested in this order with the first match winning; e.g.
            // "bank cash" is handled as cash.
            if (key.contains("citizen")) {
                citizenName = value;
            } else if (key.contains("line")) {
                // The scoreboard only fills an empty phone number, whereas a PROFILE packet always
                // overwrites it.
                if (phoneNumber.isEmpty()) phoneNumber = value;
            } else if (key.contains("job")) {
                jobName = value;
            } else if (key.contains("zone")) {
                districtName = value;
            } else if (key.contains("wanted")) {
                int stars = 0;
                // Counts only ★ characters, which sanitizeUiText keeps; e.g. "★★☆" gives 2,
                // because ☆ is stripped.
                for (int ci = 0; ci < value.length(); ci++) if (value.charAt(ci) == '★') stars++;
                wantedLevel = stars;
            } else if (key.contains("cash")) {
                updateCashWithDelta(value);
            } else if (key.contains("bank")) {
                updateBankWithDelta(value);
            } else if (key.contains("mode")) {
                modeText = value;
            } else if (key.contains("health")) {
                // Bleeding follows the health line even inside the 450 ms window, where the number
                // itself is skipped.
                bleeding = value.toUpperCase().contains("BLEEDING");
                if (allowTelemetryOverride) {
                    Double num = extractFirstNumber(value);
                    if (num != null) targetHealth = clampPct(num);
                }
            } else if (allowTelemetryOverride && key.contains("hunger")) {
                Double num = extractFirstNumber(value);
                if (num != null) targetHunger = clampPct(num);
            } else if (allowTelemetryOverride && key.contains("thirst")) {
                Double num = extractFirstNumber(value);
                if (num != null) targetThirst = clampPct(num);
            } else if (allowTelemetryOverride && key.contains("energy")) {
                Double num = extractFirstNumber(value);
                if (num != null) {
                    targetStamina = clampPct(num);
                    fatigued = targetStamina <= 15.0;
                }
            }
        }
    }

    /**
     * A delta appears only after a baseline exists and the change is at least 0.5; e.g. "$100"
     * then "$1,250" shows "+$1150". The text is stored even when no number parses, and the
     * baseline then stays unchanged.
     */
    private void updateCashWithDelta(String newCash) {
        Double parsed = extractFirstNumber(newCash);
        if (parsed != null && lastCashNumeric >= 0.0 && Math.abs(parsed - lastCashNumeric) >= 0.5) {
            triggerMoneyDelta(parsed - lastCashNumeric);
        }
        if (parsed != null) lastCashNumeric = parsed;
        cashText = newCash;
    }

    private void updateBankWithDelta(String newBank) {
        Double parsed = extractFirstNumber(newBank);
        if (parsed != null && lastBankNumeric >= 0.0 && Math.abs(parsed - lastBankNumeric) >= 0.5) {
            triggerMoneyDelta(parsed - lastBankNumeric);
        }
        if (parsed != null) lastBankNumeric = parsed;
        bankText = newBank;
    }

    /**
     * Rounds to whole units, so -0.6 becomes "-$1" and a change that rounds to 0 shows nothing.
     * Cash and bank share this single popup, and the latest change replaces the last.
     */
    private void triggerMoneyDelta(double delta) {
        long d = Math.round(delta);
        if (d == 0) return;
        moneyDeltaText = (d > 0 ? "+$" : "-$") + Math.abs(d);
        moneyDeltaColor = d > 0 ? 0xFF2BFFB5 : 0xFFFF3355;
        moneyDeltaUntilMs = System.currentTimeMillis() + 2_600L;
    }

    /**
     * Must be called every frame while a player exists; the smoothing and stamina rates are per
     * second, scaled by measured frame time.
     */
    public void tickFrame(Minecraft mc) {
        if (mc == null || mc.player == null) return;

        // Auto-reset on world/server change
        if (mc.level != lastLevelRef) {
            reset();
            lastLevelRef = mc.level;
        }

        long nowMs = System.currentTimeMillis();
        // Requests a sync only on a remote server whose command tree has a "phone" root, at most
        // twice and more than 2 s apart, until a sync line arrives.
        if (!syncRegistered && !mc.isLocalServer() && syncAttempts < 2 && mc.getConnection() != null) {
            var dispatcher = mc.getConnection().getCommands();
            if (dispatcher != null && dispatcher.getRoot().getChild("phone") != null) {
                if (lastSyncAttemptMs == 0L || nowMs - lastSyncAttemptMs > 2_000L) {
                    lastSyncAttemptMs = nowMs;
                    syncAttempts++;
                    mc.getConnection().sendCommand("phone sync");
                }
            }
        }

        // The sidebar is read before the player vitals below, which run afterwards in the same
        // frame.
        updateFromScoreboard(mc);

        long nowNs = System.nanoTime();
        // Frame time in seconds, clamped to 1–100 ms so a pause or hitch cannot cause a large
        // jump.
        double dt = lastFrameNs == 0L ? 0.016 : (nowNs - lastFrameNs) / 1_000_000_000.0;
        lastFrameNs = nowNs;
        dt = Math.max(1.0 / 1000.0, Math.min(1.0 / 10.0, dt));

        LocalPlayer player = mc.player;

        xpLevel = player.experienceLevel;
        xpProgress = Math.max(0f, Math.min(1f, player.experienceProgress));
        xpNeeded = Math.max(1, player.getXpNeededForNextLevel());
        // e.g. progress 0.25 with 17 needed gives round(4.25) = 4; xpNeeded is at least 1.
        xpIntoLevel = Math.round(xpProgress * xpNeeded);

        // floor keeps negative coordinates in the right block: -0.5 becomes -1, not 0.
        coordX = (int) Math.floor(player.getX());
        coordZ = (int) Math.floor(player.getZ());
        // The biome is looked up only when the block column changes, not every frame.
        if (coordX != lastBiomeX || coordZ != lastBiomeZ) {
            lastBiomeX = coordX;
            lastBiomeZ = coordZ;
            updateBiome(mc, player);
        }

        // Falls back to the player's own sanitized name while no citizen name has arrived, and to
        // "Citizen" if that is empty.
        if (citizenName.isEmpty()) {
            citizenName = sanitizeUiText(player.getName().getString());
            if (citizenName.isEmpty()) citizenName = "Citizen";
        }

        float maxHp = Math.max(1.0F, player.getMaxHealth());
        // The health target is recomputed from the player every frame, after the scoreboard poll,
        // using max health floored at 1.
        targetHealth = clampPct((player.getHealth() / maxHp) * 100.0);

        int armor = player.getArmorValue();
        showArmor = armor > 0;
        // Armor points over 20; e.g. 10 gives 50%, and values above 20 clamp to 100.
        targetArmor = clampPct((armor / 20.0) * 100.0);

        int maxAir = Math.max(1, player.getMaxAirSupply());
        int air = player.getAirSupply();
        // The air bar shows while underwater or while air is below maximum, such as just after
        // surfacing.
        showAir = player.isUnderWater() || air < maxAir;
        targetAir = clampPct((air / (double) maxAir) * 100.0);

        boolean creativeOrSpectator = player.isCreative() || player.isSpectator();

        // Before any server telemetry, hunger is the food level (0–20) times 5. Stamina drains
        // 10.5/s while sprinting and 5/s underwater. Otherwise it recovers at 5.5/s, or 9/s while
        // sneaking, if hunger and thirst are above 15; e.g. 2 s of sprinting from 100 leaves 79.
        if (!serverTelemetrySeen) {
            float hunger = player.getFoodData().getFoodLevel();
            targetHunger = clampPct(hunger * 5.0);

            if (!creativeOrSpectator) {
                if (player.isSprinting()) {
                    targetStamina = clampPct(targetStamina - (10.5 * dt));
                } else if (player.isUnderWater()) {
                    targetStamina = clampPct(targetStamina - (5.0 * dt));
                } else if (targetHunger > 15.0 && targetThirst > 15.0) {
                    double recover = player.isShiftKeyDown() ? 9.0 : 5.5;
                    targetStamina = clampPct(targetStamina + (recover * dt));
                }
            } else {
                targetStamina = 100.0;
                targetThirst = 100.0;
                targetHunger = 100.0;
            }
        } else if (!creativeOrSpectator && ((nowMs - lastActionBarMs) < 600L) && player.isSprinting()) {
            targetStamina = clampPct(targetStamina - (6.0 * dt));
        }

        fatigued = targetStamina <= 15.0;

        // Smooth interpolation for display values.
        float smooth = (float) (1.0 - Math.exp(-10.0 * dt));
        displayHealth = lerp(displayHealth, (float) targetHealth, smooth);
        displayThirst = lerp(displayThirst, (float) targetThirst, smooth);
        displayStamina = lerp(displayStamina, (float) targetStamina, smooth);
        displayHunger = lerp(displayHunger, (float) targetHunger, smooth);
        displayArmor = lerp(displayArmor, (float) targetArmor, smooth);
        displayAir = lerp(displayAir, (float) targetAir, smooth);

        // Wrapped at 2π so the float keeps its precision over long sessions.
        pulsePhase = (float) ((pulsePhase + dt * 5.0) % (Math.PI * 2.0));
    }

    /**
     * Names the biome from its registry key path, e.g. "dark_forest" becomes "Dark Forest"; a
     * holder with no key gives "Wilderness".
     */
    private void updateBiome(Minecraft mc, LocalPlayer player) {
        if (mc.level == null) return;
        Holder<Biome> holder = mc.level.getBiome(player.blockPosition());
        if (holder == null) return;
        ResourceKey<Biome> key = holder.unwrapKey().orElse(null);
        String rawPath = (key != null ? key.identifier().getPath() : "wilderness");
        biomeName = prettifyBiome(rawPath);
    }

    /**
     * Turns underscores into spaces and capitalises the first letter of each word; an empty result
     * becomes "Wilderness".
     */
    private static String prettifyBiome(String raw) {
        String[] parts = raw.replace('_', ' ').trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        return sb.length() == 0 ? "Wilderness" : sb.toString();
    }

    /**
     * Accepts the objective named "reality_hud" in any case, or any objective whose display title
     * contains "REALITY RP" in any case.
     */
    public static boolean isRealityHudObjective(Objective objective) {
        if (objective == null) return false;
        if ("reality_hud".equalsIgnoreCase(objective.getName())) return true;
        String title = objective.getDisplayName().getString().toUpperCase();
        return title.contains("REALITY RP");
    }

    // ─── Accessors ─────────────────────────────────────────────────────────────

    public float getDisplayHealth() { return displayHealth; }
    public float getDisplayThirst() { return displayThirst; }
    public float getDisplayStamina() { return displayStamina; }
    public float getDisplayHunger() { return displayHunger; }
    public float getDisplayArmor() { return displayArmor; }
    public float getDisplayAir() { return displayAir; }
    /**
     * Maps the phase to a 0..1 sine wave for pulsing effects.
     */
    public float getPulseWave() { return 0.5f + 0.5f * (float) Math.sin(pulsePhase); }

    public boolean isBleeding() { return bleeding; }
    public boolean isFatigued() { return fatigued; }
    public boolean isShowArmor() { return showArmor; }
    public boolean isShowAir() { return showAir; }
    public boolean isScoreboardHudSeen() { return scoreboardHudSeen; }

    public String getCitizenName() { return citizenName; }
    public String getJobName() { return jobName; }
    public String getCashText() { return cashText; }
    public String getBankText() { return bankText; }
    public String getModeText() { return modeText; }
    /**
     * Without a synced number, builds a fallback of "305-" plus four digits from the name's hash,
     * so it stays the same for the same name.
     */
    public String getPhoneNumber() {
        if (!phoneNumber.isEmpty()) return phoneNumber;
        String name = citizenName.isEmpty() ? "Citizen" : citizenName;
        return "305-" + String.format(Locale.ROOT, "%04d", Math.abs(name.hashCode()) % 10000);
    }
    public int getWantedLevel() { return wantedLevel; }
    public String getDistrictName() { return districtName; }
    public long getPlaytimeSeconds() { return playtimeSeconds; }
    public long getTotalEarned() { return totalEarned; }
    public long getTotalSpent() { return totalSpent; }
    public long getDistanceTraveled() { return distanceTraveled; }
    public int getCallsMade() { return callsMade; }
    public int getSmsSent() { return smsSent; }
    public int getJobsCompleted() { return jobsCompleted; }
    public int getCrimesCommitted() { return crimesCommitted; }
    public int getArrestsMade() { return arrestsMade; }
    public int getUnreadSmsCount() { return unreadSmsCount; }
    public boolean isAdminOp() { return adminOp; }
    public String getCallState() { return callState; }
    public String getCallPeerNumber() { return callPeerNumber; }
    public String getCallPeerName() { return callPeerName; }
    public long getCallStateChangedMs() { return callStateChangedMs; }

    /**
     * Builds new lists under the lock, so later packets never change a list already handed to a
     * caller, and changes to the copy never reach the stored data.
     */
    public synchronized List<ContactEntry> getContacts() {
        List<ContactEntry> out = new ArrayList<>(contactsMap.size());
        for (var e : contactsMap.entrySet()) out.add(new ContactEntry(e.getKey(), e.getValue()));
        return out;
    }
    public synchronized List<SmsEntry> getSmsInbox() { return new ArrayList<>(smsInbox); }
    public synchronized List<CallLogEntry> getCallLog() { return new ArrayList<>(callLog); }

    public boolean hasWaypoint() { return hasWaypoint; }
    public int getWaypointX() { return waypointX; }
    public int getWaypointZ() { return waypointZ; }
    public String getWaypointLabel() { return waypointLabel; }
    public int getWaypointColor() { return waypointColor; }
    public synchronized List<MapBlip> getServiceBlips() { return new ArrayList<>(serviceBlips); }
    public synchronized List<MapBlip> getNearbyPlayers() { return new ArrayList<>(nearbyPlayers); }

    /**
     * A blank or null label becomes "GPS Pin"; the next WAYPOINT packet replaces this pin.
     */
    public void setWaypoint(String label, int x, int z, int color) {
        this.waypointLabel = (label == null || label.isBlank()) ? "GPS Pin" : label;
        this.waypointX = x;
        this.waypointZ = z;
        this.waypointColor = color;
        this.hasWaypoint = true;
    }
    public void clearWaypoint() { this.hasWaypoint = false; }
    /**
     * Only zeroes the counter and leaves the inbox entries' read flags unchanged; the next PROFILE
     * packet sets the server's count again.
     */
    public void markSmsReadLocal() { this.unreadSmsCount = 0; }

    /**
     * Shows the last delta until its 2.6 s expiry, then an empty string.
     */
    public String getActiveMoneyDelta() {
        if (moneyDeltaText.isEmpty()) return "";
        if (System.currentTimeMillis() >= moneyDeltaUntilMs) return "";
        return moneyDeltaText;
    }

    public int getMoneyDeltaColor() { return moneyDeltaColor; }
    public int getXpLevel() { return xpLevel; }
    public int getXpIntoLevel() { return xpIntoLevel; }
    public int getXpNeeded() { return xpNeeded; }
    public float getXpProgress() { return xpProgress; }
    public String getBiomeName() { return biomeName; }
    public int getCoordX() { return coordX; }
    public int getCoordZ() { return coordZ; }

    public String getActiveToastText() {
        long now = System.currentTimeMillis();
        if (toastText.isEmpty() || now >= toastEndMs) return "";
        return toastText;
    }

    /**
     * Ramps 0→1 over the first 180 ms and 1→0 over the last 420 ms; e.g. 2.3 s into a 2.6 s toast,
     * 300 ms remain, giving 300/420 ≈ 0.71.
     */
    public float getToastAlpha() {
        long now = System.currentTimeMillis();
        if (toastText.isEmpty() || now >= toastEndMs) return 0f;
        long in = now - toastStartMs;
        long out = toastEndMs - now;
        if (in < 180L) return Math.max(0f, Math.min(1f, in / 180f));
        if (out < 420L) return Math.max(0f, Math.min(1f, out / 420f));
        return 1f;
    }

    public int getToastAccentColor() { return toastAccentColor; }

    /**
     * Strips the listed code points, collapses runs of two or more whitespace characters to one
     * space, and trims; e.g. "💵 $1,250" becomes "$1,250".
     */
    public static String sanitizeUiText(String input) {
        if (input == null || input.isEmpty()) return "";
        StringBuilder out = new StringBuilder(input.length());
        for (int i = 0; i < input.length();) {
            int cp = input.codePointAt(i);
            i += Character.charCount(cp);
            // Drops variation selectors, joiners, symbol/dingbat glyphs (except ★) and emoji.
            if (cp == 0xFE0F || cp == 0xFE0E || cp == 0x200D || (cp >= 0x2600 && cp <= 0x27BF && cp != 0x2605) || cp >= 0x1F000) {
                continue;
            }
            out.appendCodePoint(cp);
        }
        return out.toString().replaceAll("\\s{2,}", " ").trim();
    }

    /**
     * Keyword groups are tested in order, and plain substring tests mean "ate" also matches inside
     * words such as "update"; with no match, the final default colour is used.
     */
    private static int pickToastAccent(String msg) {
        String m = msg.toLowerCase();
        if (m.contains("out of energy") || m.contains("exhausted") || m.contains("bleeding") || m.contains("dehydrated") || m.contains("starving") || m.contains("injured") || m.contains("wanted")) {
            return 0xFFFF3355;
        }
        if (m.contains("water") || m.contains("drank") || m.contains("thirst") || m.contains("coffee") || m.contains("bank") || m.contains("sms")) {
            return 0xFF2EE6FF;
        }
        if (m.contains("bandage") || m.contains("first aid") || m.contains("payday") || m.contains("completed") || m.contains("+$")) {
            return 0xFF2BFFB5;
        }
        if (m.contains("ate") || m.contains("food") || m.contains("burger")) {
            return 0xFFFF9E5E;
        }
        return 0xFFFF4D8D;
    }

    /**
     * Removes commas, then parses the first match; e.g. "Cash: $1,250.50" gives 1250.5, and text
     * with no digits gives null.
     */
    private static Double extractFirstNumber(String text) {
        String cleaned = text.replace(",", "");
        Matcher m = NUMBER_PATTERN.matcher(cleaned);
        if (m.find()) {
            try {
                return Double.parseDouble(m.group(1));
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }

    private static double clampPct(double v) {
        return Math.max(0.0, Math.min(100.0, v));
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * Trims before parsing; any exception, including a null argument, returns the fallback.
     */
    private static int parseInt(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return fallback; }
    }

    private static long parseLong(String s, long fallback) {
        try { return Long.parseLong(s.trim()); } catch (Exception e) { return fallback; }
    }

    /**
     * Accepts an optional '#' and forces full alpha; e.g. "#FF4D8D" gives 0xFFFF4D8D. An
     * eight-digit value with top digit 8 or more overflows int and returns the fallback.
     */
    private static int parseHexColor(String s, int fallback) {
        try {
            String t = s.startsWith("#") ? s.substring(1) : s;
            return 0xFF000000 | Integer.parseInt(t, 16);
        } catch (Exception e) { return fallback; }
    }
}
