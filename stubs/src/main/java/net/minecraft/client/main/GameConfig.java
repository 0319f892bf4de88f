/* Stand-in for the host's GameConfig: only the Quick Play start variants. */
package net.minecraft.client.main;

public class GameConfig {
    public sealed interface QuickPlayVariant permits QuickPlayMultiplayerData, QuickPlaySinglePlayerData, QuickPlayRealmsData {
    }

    public record QuickPlayMultiplayerData(String serverAddress) implements QuickPlayVariant {
    }

    public record QuickPlaySinglePlayerData(String worldId) implements QuickPlayVariant {
    }

    public record QuickPlayRealmsData(String realmId) implements QuickPlayVariant {
    }
}
