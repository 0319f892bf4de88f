/* Stand-in for the host's HolderLookup: only its Provider type is named, as a world-creation parameter. */
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
