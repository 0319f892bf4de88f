/*
 * Fabric client entry point; at startup it only logs the configured host, and it defines the
 * logger that the other classes write to.
 */
package com.evravan.rplock;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RealityLockMod implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("RealityRPLock");

    @Override
    public void onInitializeClient() {
        LOGGER.info("RealityRPLock initialized. Exclusive server lock active for {}", RealityLockConstants.ALLOWED_HOST);
    }
}
