/*
 * Stand-in for the host's Minecraft: the client object the mod reaches through getInstance. It
 * holds the GUI, options, font, game directory, input handlers and, once joined, the level, player
 * and server connection. The world, the server, the renderer and sound are not rebuilt.
 */
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    public static final int GUI_WIDTH = 854;
    public static final int GUI_HEIGHT = 480;
    private static Minecraft instance;

    public final Gui gui;
    public final Options options = new Options();
    public final Font font = new Font();
    public final File gameDirectory;
    public final MouseHandler mouseHandler = new MouseHandler();
    public final KeyboardHandler keyboardHandler;
    public LocalPlayer player;
    public ClientLevel level;
    private ClientPacketListener connection;
    private boolean localServer;
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final LanguageManager languageManager = new LanguageManager();
    private final User user;
    private boolean running = true;

    public Minecraft(File gameDirectory, String userName) {
        instance = this;
        this.gameDirectory = gameDirectory;
        this.user = new User(userName);
        this.gui = new Gui(this);
        this.keyboardHandler = new KeyboardHandler(this);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean isLocalServer() {
        return localServer;
    }

    public void stop() {
        if (running) System.out.println("stopped");
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public User getUser() {
        return user;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    /** Joins the stand-in server at that address: a level, a player and a connection appear. */
    public void joinServer(ServerAddress address) {
        enterWorld(false);
    }

    /** Opens a singleplayer world through the integrated (local) server. */
    public void joinLocalWorld(String levelName) {
        enterWorld(true);
    }

    private void enterWorld(boolean local) {
        level = new ClientLevel();
        player = new LocalPlayer(user.getName());
        connection = new ClientPacketListener();
        localServer = local;
        gui.setScreen(null);
    }

    /** Leaves the world, then shows the given screen. */
    public void disconnect(Screen next) {
        level = null;
        player = null;
        connection = null;
        localServer = false;
        gui.setScreen(next);
    }

    public void disconnectToTitle() {
        disconnect(new TitleScreen());
    }
}
