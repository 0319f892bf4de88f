/* Stand-in for the host's TransferState: the state a server transfer carries; the stand-in carries none. */
package net.minecraft.client.multiplayer;

public class TransferState {
}
