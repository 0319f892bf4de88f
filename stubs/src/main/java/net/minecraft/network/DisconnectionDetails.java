/* Stand-in for the host's DisconnectionDetails: why the server dropped the player. */
package net.minecraft.network;

import net.minecraft.network.chat.Component;

public record DisconnectionDetails(Component reason) {
}
