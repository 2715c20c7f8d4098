// Stand-in for Minecraft's Screen: a screen of a given width; the mod reads no title.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    public int width;

    /**
     * The title is dropped; Minecraft's Screen keeps it.
     */
    protected Screen(Component title) {
    }
}
