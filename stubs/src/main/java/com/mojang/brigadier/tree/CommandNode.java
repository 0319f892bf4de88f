/* Stand-in for the command library's CommandNode: a node of the server's command tree, found by name. */
package com.mojang.brigadier.tree;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandNode<S> {
    private final String name;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    public void addChild(CommandNode<S> node) {
        children.put(node.getName(), node);
    }
}
