/*
 * Stand-in for the host's game main: creates the client (game directory from --gameDir, default
 * run/), shows the title screen or runs a Quick Play start, then reads one command a line from
 * standard input and does what the game does on that event, until "quit", end of input or stop().
 * The commands are listed in the README.
 */
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.quickplay.QuickPlay;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;

public final class Main {
    private final Minecraft mc;

    private Main(Minecraft mc) {
        this.mc = mc;
    }

    public static void main(String[] args) throws Exception {
        String gameDir = "run";
        GameConfig.QuickPlayVariant quickPlay = null;
        // Reads only these four flags, each with the next argument as its value; other arguments
        // are skipped, unlike the game's full launch-option parser.
        for (int i = 0; i + 1 < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = args[++i];
                case "--quickPlayMultiplayer" -> quickPlay = new GameConfig.QuickPlayMultiplayerData(args[++i]);
                case "--quickPlaySingleplayer" -> quickPlay = new GameConfig.QuickPlaySinglePlayerData(args[++i]);
                case "--quickPlayRealms" -> quickPlay = new GameConfig.QuickPlayRealmsData(args[++i]);
                default -> { }
            }
        }
        // The username is fixed as Player; the game takes it from --username.
        Minecraft mc = new Minecraft(new File(gameDir), "Player");
        if (quickPlay != null) {
            QuickPlay.connect(mc, quickPlay, null);
        } else {
            mc.gui.setScreen(new TitleScreen());
        }
        Main game = new Main(mc);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // The game runs its own render loop from here; this stub instead waits for each command,
        // so time advances only on tick and frames are drawn only by tick and frame.
        while (mc.isRunning() && (line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            try {
                game.run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
                e.printStackTrace();
            }
            System.out.flush();
        }
    }

    private void run(String line) throws InterruptedException {
        String[] words = line.split(" ");
        String rest = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        Screen screen = mc.gui.screen();
        switch (words[0]) {
            case "tick" -> {
                int n = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < n && mc.isRunning(); i++) {
                    mc.gui.tick();
                    if (mc.gui.screen() != null) mc.gui.screen().tick();
                    frame(null, false);
                }
            }
            case "frame" -> frame(words.length > 1 ? words[1] : null, true);
            case "mouse" -> moveMouse(words);
            case "press", "click" -> {
                MouseButtonEvent event = mouseEvent(words);
                mc.mouseHandler.leftPressed = event.button() == 0;
                if (screen != null) screen.mouseClicked(event, false);
                if (words[0].equals("click")) release(event);
            }
            case "drag" -> {
                double dx = Double.parseDouble(words[1]) - mc.mouseHandler.x;
                double dy = Double.parseDouble(words[2]) - mc.mouseHandler.y;
                MouseButtonEvent event = mouseEvent(words);
                if (screen != null) screen.mouseDragged(event, dx, dy);
            }
            case "release" -> release(mouseEvent(words));
            case "scroll" -> {
                moveMouse(words);
                if (screen != null) screen.mouseScrolled(mc.mouseHandler.x, mc.mouseHandler.y, 0, Double.parseDouble(words[3]));
            }
            case "key" -> {
                String kind = words.length > 2 ? words[2] : "press";
                int action = kind.equals("release") ? 0 : kind.equals("repeat") ? 2 : 1;
                mc.keyboardHandler.keyPress(1L, action, new KeyEvent(Integer.parseInt(words[1]), 0, 0));
            }
            case "type" -> rest.codePoints().forEach(cp -> {
                if (mc.gui.screen() != null) mc.gui.screen().charTyped(new CharacterEvent(cp, 0));
            });
            case "connect" -> ConnectScreen.startConnecting(screen, mc, ServerAddress.parseString(rest),
                    new ServerData(rest, rest, ServerData.Type.OTHER), false, null);
            case "open" -> mc.gui.setScreen(switch (rest) {
                case "title" -> new TitleScreen();
                case "multiplayer" -> new JoinMultiplayerScreen(screen);
                case "singleplayer" -> new SelectWorldScreen(screen);
                case "options" -> new OptionsScreen(screen, mc.options);
                case "pause" -> new PauseScreen(true);
                case "chat" -> new ChatScreen("");
                default -> throw new IllegalArgumentException("no such screen: " + rest);
            });
            case "system" -> mc.gui.getChat().addServerSystemMessage(Component.literal(rest));
            case "chat" -> mc.gui.getChat().addPlayerMessage(Component.literal(rest), null, null);
            case "actionbar" -> mc.gui.setOverlayMessage(Component.literal(rest), false);
            case "sidebar" -> sidebar(rest);
            case "disconnect" -> mc.disconnect(new DisconnectedScreen(new TitleScreen(), Component.literal("Connection Lost"),
                    new DisconnectionDetails(Component.literal(rest))));
            case "rain" -> inWorld().raining = rest.equals("on");
            case "player" -> player(words);
            case "wait" -> Thread.sleep(Long.parseLong(words[1]));
            default -> System.out.println("unknown command: " + words[0]);
        }
    }

    private net.minecraft.client.multiplayer.ClientLevel inWorld() {
        if (mc.level == null) throw new IllegalStateException("not in a world");
        return mc.level;
    }

    private void moveMouse(String[] words) {
        mc.mouseHandler.x = Double.parseDouble(words[1]);
        mc.mouseHandler.y = Double.parseDouble(words[2]);
    }

    private MouseButtonEvent mouseEvent(String[] words) {
        moveMouse(words);
        int button = words.length > 3 ? Integer.parseInt(words[3]) : 0;
        return new MouseButtonEvent(mc.mouseHandler.x, mc.mouseHandler.y, button);
    }

    private void release(MouseButtonEvent event) {
        mc.mouseHandler.leftPressed = false;
        if (mc.gui.screen() != null) mc.gui.screen().mouseReleased(event);
    }

    /**
     * Draws one frame as the game does: the HUD in a world, then the screen's background and render
     * passes. The game draws at least one frame a tick; those are not printed.
     */
    private void frame(String file, boolean print) {
        // Draws at the fixed Minecraft.GUI_WIDTH by GUI_HEIGHT with partial tick 0, where the game
        // scales to the window and interpolates between ticks.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, mc.getTextureManager());
        int mouseX = (int) mc.mouseHandler.x;
        int mouseY = (int) mc.mouseHandler.y;
        if (mc.level != null) mc.gui.extractRenderState(graphics, 0f);
        Screen screen = mc.gui.screen();
        if (screen != null) {
            screen.extractBackground(graphics, mouseX, mouseY, 0f);
            screen.extractRenderState(graphics, mouseX, mouseY, 0f);
        }
        if (print) graphics.drawnText().forEach(text -> System.out.println("text: " + text));
        if (file != null) {
            graphics.save(Path.of(file));
            System.out.println("saved: " + file);
        }
    }

    /** "OBJECTIVE TITLE | LINE | LINE ...": shows that objective in the sidebar, lines from the top. */
    private void sidebar(String spec) {
        String[] parts = spec.split("\\s*\\|\\s*");
        String head = parts[0];
        String name = head.contains(" ") ? head.substring(0, head.indexOf(' ')) : head;
        String title = head.contains(" ") ? head.substring(head.indexOf(' ') + 1) : head;
        Objective objective = new Objective(name, Component.literal(title));
        List<PlayerScoreEntry> entries = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            entries.add(new PlayerScoreEntry("#line" + i, parts.length - i, Component.literal(parts[i])));
        }
        inWorld().getScoreboard().setScores(objective, entries);
        inWorld().getScoreboard().setDisplayObjective(DisplaySlot.SIDEBAR, objective);
    }

    private void player(String[] words) {
        LocalPlayer p = mc.player;
        if (p == null) throw new IllegalStateException("no player");
        String value = words[2];
        switch (words[1]) {
            case "health" -> p.health = Float.parseFloat(value);
            case "food" -> p.getFoodData().setFoodLevel(Integer.parseInt(value));
            case "air" -> p.air = Integer.parseInt(value);
            case "armor" -> p.armor = Integer.parseInt(value);
            case "x" -> p.x = Double.parseDouble(value);
            case "y" -> p.y = Double.parseDouble(value);
            case "z" -> p.z = Double.parseDouble(value);
            case "yaw" -> p.yaw = Float.parseFloat(value);
            case "sprint" -> p.sprinting = Boolean.parseBoolean(value);
            case "creative" -> p.creative = Boolean.parseBoolean(value);
            case "level" -> p.experienceLevel = Integer.parseInt(value);
            case "progress" -> p.experienceProgress = Float.parseFloat(value);
            case "slot" -> p.getInventory().setSelectedSlot(Integer.parseInt(value));
            case "item" -> p.getInventory().setItem(Integer.parseInt(value),
                    new ItemStack(String.join(" ", java.util.Arrays.copyOfRange(words, 3, words.length)), 1));
            default -> throw new IllegalArgumentException("no such player field: " + words[1]);
        }
    }
}
