/*
 * Tests how RealityHudData, one shared instance, reads the sidebar of a client built for each case
 * with a level and a player. sidebar puts lines on an objective in the sidebar slot, and
 * updateFromScoreboard reads them. Reads are throttled in time, so some cases sleep 210 ms before
 * reading again. Display vitals are compared only after settle ticks 2000 frames. Sync packets and
 * action-bar messages feed the same instance, and the cases check which source wins.
 */
package com.evravan.rplock.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The reality_hud sidebar read by RealityHudData.updateFromScoreboard. */
class SidebarTest {
    /**
     * This is the shared instance; reset in world() clears what earlier cases left in it.
     */
    private final RealityHudData data = RealityHudData.get();
    private Minecraft mc;

    @BeforeEach
    void world(@TempDir Path dir) {
        mc = new Minecraft(dir.toFile(), "Tester");
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer("Tester");
        // One frame is ticked with the new client, then reset clears the values.
        data.tickFrame(mc);
        data.reset();
    }

    /** Shows an objective in the sidebar; lines from the top, each scored one below the last. */
    private Objective sidebar(String name, String title, String... lines) {
        Objective objective = new Objective(name, Component.literal(title));
        List<PlayerScoreEntry> entries = new ArrayList<>();
        // Scores count down from 100, so line i scores 100 - i and the first line ranks highest.
        for (int i = 0; i < lines.length; i++) entries.add(new PlayerScoreEntry("#" + i, 100 - i, Component.literal(lines[i])));
        mc.level.getScoreboard().setScores(objective, entries);
        mc.level.getScoreboard().setDisplayObjective(DisplaySlot.SIDEBAR, objective);
        return objective;
    }

    private void settle() {
        for (int i = 0; i < 2000; i++) data.tickFrame(mc);
    }

    @Test
    void keysAreMatchedBySubstringInOrderAndTheLowerLineWins() {
        // The "§b" code and the emoji are removed from the citizen name, and "★★☆ (2)" gives
        // wanted level 2. "Bank Cash: $50" sets cash and "Bank: $10" sets bank. A line with no
        // colon, an empty key, or an empty value ("Zone:") changes nothing, so the zone stays
        // Ocean Beach.
        Objective objective = sidebar("reality_hud", "City", "§bCitizen: Tony Vercetti 🚗", "Line: 305-9999", "Job: Police",
                "Zone: Ocean Beach", "Wanted: ★★☆ (2)", "Bank Cash: $50", "Bank: $10", "Mode: Hardcore", "Health: 40% BLEEDING",
                "Hunger: 30%", "Thirst: 20", "Energy: 5%", "no colon", ": no key", "Zone:");
        List<PlayerScoreEntry> entries = new ArrayList<>(mc.level.getScoreboard().listPlayerScores(objective));
        // This entry has score 1, below every other line, and no display text. Its holder name is
        // still read, and as the lowest line it beats "Job: Police".
        entries.add(0, new PlayerScoreEntry("Job: Medic", 1, null));
        mc.level.getScoreboard().setScores(objective, entries);
        data.updateFromScoreboard(mc);
        assertTrue(data.isScoreboardHudSeen());
        assertEquals("Tony Vercetti", data.getCitizenName());
        assertEquals("305-9999", data.getPhoneNumber());
        assertEquals("Medic", data.getJobName());
        assertEquals("Ocean Beach", data.getDistrictName());
        assertEquals(2, data.getWantedLevel());
        assertEquals("$50", data.getCashText());
        assertEquals("$10", data.getBankText());
        assertEquals("Hardcore", data.getModeText());
        assertTrue(data.isBleeding());
        // Energy at 5% counts as fatigued, and BLEEDING in the health line sets the bleeding flag.
        assertTrue(data.isFatigued());
        settle();
        assertEquals(30, Math.round(data.getDisplayHunger()));
        assertEquals(20, Math.round(data.getDisplayThirst()));
        assertEquals(5, Math.round(data.getDisplayStamina()));

        data.reset();
        // After reset, a PROFILE sync sets the number. A further scoreboard read, with "Line:
        // 305-9999" still in the sidebar, leaves 305-1234 in place.
        data.handleSyncPacket("[RRP:SYNC]PROFILE|305-1234|0|Zone|0|0|0|0|0|0|0|0|0|0|0|0|0");
        data.updateFromScoreboard(mc);
        assertEquals("305-1234", data.getPhoneNumber());
    }

    @Test
    void onlyTheRealityHudObjectiveIsRead() throws Exception {
        // The objective is recognised by the name "REALITY_HUD" in any case, or by this title;
        // null is not recognised.
        assertTrue(RealityHudData.isRealityHudObjective(new Objective("REALITY_HUD", Component.literal("x"))));
        assertTrue(RealityHudData.isRealityHudObjective(new Objective("stats", Component.literal("== Reality RP =="))));
        assertFalse(RealityHudData.isRealityHudObjective(null));
        sidebar("reality_hud", "City", "Citizen: Tony");
        data.updateFromScoreboard(mc);
        assertTrue(data.isScoreboardHudSeen());
        ClientLevel level = mc.level;
        // Reading with no level clears the seen flag.
        mc.level = null;
        data.updateFromScoreboard(mc);
        assertFalse(data.isScoreboardHudSeen());

        mc.level = level;
        data.reset();
        // This read comes before the sleep, so the read after the 210 ms wait passes the throttle.
        data.updateFromScoreboard(mc);
        sidebar("stats", "Stats", "Citizen: Nobody");
        Thread.sleep(210);
        data.updateFromScoreboard(mc);
        // A sidebar showing another objective clears the seen flag but keeps the last citizen
        // name.
        assertFalse(data.isScoreboardHudSeen());
        assertEquals("Tony", data.getCitizenName());
    }

    @Test
    void pollsAreThrottledAndRecentActionBarVitalsWinOverTheSidebar() throws Exception {
        // The action bar gives hunger 60%, which the sidebar's 30% does not replace later on.
        data.handleOverlayMessage(Component.literal("❤ 80% | 🍔 60% | 💧 70% | ⚡ 40%"));
        sidebar("reality_hud", "City", "Bank: $10", "Hunger: 30%", "Health: 50% BLEEDING");
        data.updateFromScoreboard(mc);
        assertTrue(data.isBleeding());
        assertEquals("$10", data.getBankText());

        sidebar("reality_hud", "City", "Bank: $4");
        // A read right after the last one is throttled, so bank stays $10.
        data.updateFromScoreboard(mc);
        assertEquals("$10", data.getBankText());
        Thread.sleep(210);
        data.updateFromScoreboard(mc);
        assertEquals("$4", data.getBankText());
        // After the wait, bank reads $4, and the change from $10 is shown as -$6.
        assertEquals("-$6", data.getActiveMoneyDelta());

        // Even with the sidebar cleared, the settled hunger is the action bar's 60, not the
        // sidebar's 30.
        mc.level.getScoreboard().setDisplayObjective(DisplaySlot.SIDEBAR, null);
        settle();
        assertEquals(60, Math.round(data.getDisplayHunger()));
    }
}
