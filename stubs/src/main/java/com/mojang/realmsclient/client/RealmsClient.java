/* Stand-in for the host's Realms client: only handed to QuickPlay.connect; the stand-in has no Realms service. */
package com.mojang.realmsclient.client;

public class RealmsClient {
}
