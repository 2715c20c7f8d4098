// Stand-in for Minecraft's Screen: a titled screen of a given width.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    public int width;

    protected Screen(Component title) {
        this.title = title;
    }
}
