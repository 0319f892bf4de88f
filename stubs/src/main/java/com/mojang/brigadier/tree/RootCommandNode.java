/* Stand-in for the command library's RootCommandNode: the unnamed root of a command tree. */
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("");
    }
}
