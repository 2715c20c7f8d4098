// Stand-in for the Minecraft client: the player, the world (only whether one is joined), the GUI and the font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public Object level;
    public final Gui gui = new Gui();
    public final Font font = new Font();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public static class LocalPlayer {
        private final Inventory inventory = new Inventory();

        public Inventory getInventory() {
            return inventory;
        }
    }

    public static class Gui {
        public Screen screen;
        public final Hud hud = new Hud();

        public Screen screen() {
            return screen;
        }
    }

    public static class Hud {
        public Component overlayMessage;

        /**
         * Ignores animateColor and keeps the message until it is replaced, whereas Minecraft times
         * the overlay out and can cycle its color.
         */
        public void setOverlayMessage(Component message, boolean animateColor) {
            overlayMessage = message;
        }
    }
}
