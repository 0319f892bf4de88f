// Part of the stand-in host: stands in for the mod loader's client entrypoint interface.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
