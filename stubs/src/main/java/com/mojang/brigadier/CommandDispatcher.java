/* Stand-in for the command library's CommandDispatcher: holds the command tree the server announced. */
package com.mojang.brigadier;

import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }
}
