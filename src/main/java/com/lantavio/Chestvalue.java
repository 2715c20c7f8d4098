/*
 * Registers the common mod entry point, which only logs a startup message, and holds the shared
 * mod id and logger.
 */
package com.lantavio;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Chestvalue implements ModInitializer {
	public static final String MOD_ID = "chestvalue";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Builds an identifier in this mod's own namespace from a path.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}

	@Override
	public void onInitialize() {
		LOGGER.info("Chest Value loaded — client-side economy HUD for Donut SMP");
	}
}
