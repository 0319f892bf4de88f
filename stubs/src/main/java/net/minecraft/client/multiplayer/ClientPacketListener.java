/*
 * Stand-in for the host's ClientPacketListener: the connection to the stand-in server (no game
 * server is rebuilt). Its command tree has a "phone" root, and each command sent is printed as
 * "command: <text>".
 */
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

public class ClientPacketListener {
    private final CommandDispatcher<Object> commands = new CommandDispatcher<>();

    public ClientPacketListener() {
        commands.getRoot().addChild(new CommandNode<>("phone"));
    }

    public CommandDispatcher<Object> getCommands() {
        return commands;
    }

    public void sendCommand(String command) {
        System.out.println("command: " + command);
    }

    public void sendChat(String message) {
        System.out.println("chat: " + message);
    }
}
