/*
 * Checks the theme and the options screen by running sessions that save frames as PNG files, then
 * reading single pixels and drawn text back. One session walks the world list, the connect card,
 * the pause menu and the in-world options, asserting exact colours where a unit of difference
 * matters and channel ranges elsewhere. Another compares the curated options screen of a locked
 * client, whose buttons each open a vanilla sub-screen and come back, with the vanilla options of
 * an unlocked one.
 */
package com.evravan.rplock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10 (theme) and 11 (options), each through the start. */
class ThemeOptionsJobsTest {
    @TempDir
    Path dir;

    @Test
    void themeDrawsWidgetsBackdropsPausePanelOptionsBadgeAndConnectCard() throws IOException {
        // Twenty world folders fill the singleplayer list, enough for the scrollbar whose thumb is
        // sampled at (851, 60).
        for (int i = 0; i < 20; i++) Files.createDirectories(dir.resolve("saves/World" + i));
        // Each "frame <path>" saves a PNG of that moment; px reads it back later.
        GameSession.Output out = GameSession.unlocked(dir).run(
                "open singleplayer", "frame " + dir.resolve("list.png"),
                "connect localhost", "frame " + dir.resolve("connect.png"),
                "tick", "key 256", "frame " + dir.resolve("pause.png"),
                "click 427 186", "frame " + dir.resolve("options.png"));

        assertTrue(out.has("text: CONNECTING TO REALITY CITY"), out::toString);
        assertTrue(out.has("text: ★ REALITY RP   //   VICE CITY OS"), out::toString);
        assertTrue(out.has("text: ★ REALITY RP  //  SETTINGS"), out::toString);

        // Connect card's corner bracket and its Cancel button in danger colours.
        Path connect = dir.resolve("connect.png");
        // The card's corner bracket uses the same exact accent colour as a primary button.
        assertEquals(0xFF7CEEFF, px(connect, 263, 145));
        int cancel = px(connect, 329, 262);
        // Cancel is red-led, the danger palette.
        assertTrue(red(cancel) > 0x80 && blue(cancel) < 0x40, hex(cancel));

        // World list, outside a world: dark city backdrop and menu gradient with its accent line,
        // cyan list separator, cyan scrollbar thumb.
        Path list = dir.resolve("list.png");
        // Dark means every channel below 0x20.
        assertTrue(dark(px(list, 5, 30)), hex(px(list, 5, 30)));
        // The menu gradient's accent line runs along the top row.
        assertEquals(0xFF00E5FF, px(list, 5, 0));
        assertEquals(0xFF00E5FF, px(list, 427, 48));
        assertTrue(cyan(px(list, 851, 60)), hex(px(list, 851, 60)));

        // Pause menu: panel corner bracket; Back to Game primary, Options plain, Disconnect danger
        // (their left accent bars); the pause gradient over the in-world background (exact colour:
        // a vanilla background or the other screens' gradient differs by a unit or more).
        Path pause = dir.resolve("pause.png");
        assertEquals(0xFF7CEEFF, px(pause, 305, 115));
        // Back to Game has the primary accent; the pixel at x 327 sits on each button's left bar,
        // y 162, 186 and 210 being three buttons one under the other.
        assertEquals(0xFF7CEEFF, px(pause, 327, 162));
        int plain = px(pause, 327, 186);
        assertTrue(blue(plain) > 0x80 && red(plain) < 0x40, hex(plain));
        int danger = px(pause, 327, 210);
        assertTrue(red(danger) > 0x80 && blue(danger) < 0x40, hex(danger));
        // An exact colour is checked here because a vanilla background or another screen's
        // gradient differs by as little as one unit.
        assertEquals(0xFF03060D, px(pause, 427, 400), hex(px(pause, 427, 400)));

        // Options in a world: accent line at y 24, themed slider fill, in-world gradient.
        Path options = dir.resolve("options.png");
        assertTrue(cyan(px(options, 400, 24)), hex(px(options, 400, 24)));
        assertTrue(cyan(px(options, 300, 200)), hex(px(options, 300, 200)));
        // A separate exact value from the pause gradient at (427, 400).
        assertEquals(0xFF03070D, px(options, 700, 400), hex(px(options, 700, 400)));
    }

    @Test
    void optionsAreCuratedWithTheLockAndVanillaWithPrimaryDoneWithout() throws IOException {
        // Auto-connect is off so the title stays; the first click opens the curated options, then
        // each sub-screen button is clicked followed by its Done at (427, 462), and the last click
        // is the options screen's own Done.
        GameSession.Output out = GameSession.locked(dir).jvm("-Drealityrp.autoConnect=false").run(
                "click 364 294", "frame",
                "click 346 250", "click 427 462", "click 508 250", "click 427 462",
                "click 346 274", "click 427 462", "click 508 274", "click 427 462",
                "click 346 298", "click 427 462", "click 508 298", "click 427 462",
                "click 427 459");
        // The value labels show what the client starts with by default.
        for (String label : List.of("⚙  REALITYRP OPTIONS", "FOV: 70", "Master Volume: 100%", "Render Distance: 12 chunks",
                "Sensitivity: 100%", "🖥  Video Settings...", "🔊  Music & Sounds...", "🎮  Controls...",
                "💬  Chat Settings...", "👤  Skin Customization...", "🌐  Language...", "✔  DONE")) {
            assertTrue(out.has("text: " + label), label);
        }
        String options = "net.minecraft.client.gui.screens.options.OptionsScreen";
        String sub = "net.minecraft.client.gui.screens.options.";
        // Every sub-screen returns to the options screen, and the final Done returns to the title.
        assertEquals(List.of("com.evravan.rplock.RealityTitleScreen", options,
                sub + "VideoSettingsScreen", options, sub + "SoundOptionsScreen", options,
                sub + "controls.ControlsScreen", options, sub + "ChatOptionsScreen", options,
                sub + "SkinCustomizationScreen", options, sub + "LanguageSelectScreen", options,
                "com.evravan.rplock.RealityTitleScreen"), screens(out));

        // Unlocked, the same "open options" gives the vanilla screen, still themed.
        GameSession.Output vanilla = GameSession.unlocked(dir).run("open options", "frame " + dir.resolve("vanilla.png"));
        assertTrue(vanilla.has("text: Options") && vanilla.has("text: Done"), vanilla::toString);
        assertFalse(vanilla.hasContaining("REALITYRP OPTIONS"), vanilla::toString);
        // The lowest button (Done) carries the primary accent bar.
        assertEquals(0xFF7CEEFF, px(dir.resolve("vanilla.png"), 330, 462));
    }

    /**
     * Strips the "screen: " prefix, unlike StartJobsTest.screens, so entries are bare class names.
     */
    private static List<String> screens(GameSession.Output out) {
        return out.lines().stream().filter(l -> l.startsWith("screen: ")).map(l -> l.substring(8)).toList();
    }

    /**
     * Reads the PNG again on every call, returning ARGB with the alpha in the top byte.
     */
    static int px(Path png, int x, int y) throws IOException {
        return ImageIO.read(png.toFile()).getRGB(x, y);
    }

    private static int red(int argb) {
        return argb >> 16 & 0xFF;
    }

    private static int blue(int argb) {
        return argb & 0xFF;
    }

    private static boolean dark(int argb) {
        // Green is the byte at bits 8 to 15.
        return red(argb) < 0x20 && (argb >> 8 & 0xFF) < 0x20 && blue(argb) < 0x20;
    }

    private static boolean cyan(int argb) {
        // Cyan means little red with strong green and blue, e.g. 0xFF00E5FF passes.
        return red(argb) < 0x40 && (argb >> 8 & 0xFF) > 0x60 && blue(argb) > 0x80;
    }

    private static String hex(int argb) {
        return Integer.toHexString(argb);
    }
}
