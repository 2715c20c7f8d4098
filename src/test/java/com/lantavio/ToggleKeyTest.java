/*
 * Presses H through the host and ticks. Each toggle is expected to flip hudEnabled and save it to
 * the config file. The overlay message is expected to appear only while a player is in the world.
 */
package com.lantavio;

import com.lantavio.client.config.PriceConfig;

import host.Host;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static host.Host.MC;
import static org.junit.jupiter.api.Assertions.*;

class ToggleKeyTest extends ModTest {
    @Test
    void keyTogglesTheHudSavesItAndShowsAMessageInAWorld() throws Exception {
        Host.press(GLFW.GLFW_KEY_H);
        Host.tick();
        assertFalse(PriceConfig.getInstance().isHudEnabled());
        assertTrue(Files.readString(CONFIG).contains("\"hudEnabled\": false"));
        assertEquals("§e[Chest Value] §fHUD: §cOFF", MC.gui.hud.overlayMessage.getString());

        // Two presses before a single tick are both expected to be handled on that tick, which
        // toggles twice and leaves the HUD off.
        Host.press(GLFW.GLFW_KEY_H);
        Host.press(GLFW.GLFW_KEY_H);
        Host.tick();
        assertFalse(PriceConfig.getInstance().isHudEnabled());

        // With no player the toggle still applies and is saved, but the overlay keeps the earlier
        // OFF message.
        MC.player = null;
        Host.press(GLFW.GLFW_KEY_H);
        Host.tick();
        assertTrue(PriceConfig.getInstance().isHudEnabled());
        assertTrue(Files.readString(CONFIG).contains("\"hudEnabled\": true"));
        assertEquals("§e[Chest Value] §fHUD: §cOFF", MC.gui.hud.overlayMessage.getString());
    }
}
