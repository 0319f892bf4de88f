/* Stand-in for the host's Holder: a registry value with its key. */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    Optional<ResourceKey<T>> unwrapKey();

    static <T> Holder<T> of(ResourceKey<T> key) {
        return () -> Optional.of(key);
    }
}
