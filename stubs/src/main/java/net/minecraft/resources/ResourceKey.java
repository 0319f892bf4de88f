/* Stand-in for the host's ResourceKey: a registry entry's id. */
package net.minecraft.resources;

import net.minecraft.resources.Identifier;

public record ResourceKey<T>(Identifier identifier) {
}
