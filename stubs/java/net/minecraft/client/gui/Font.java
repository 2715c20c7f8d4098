// Stand-in for Minecraft's Font: every character but the § formatting codes is CHAR_WIDTH pixels wide.
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.replaceAll("§.", "").length() * CHAR_WIDTH;
    }
}
