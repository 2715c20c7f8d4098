// Stand-in for Minecraft's GuiGraphicsExtractor: renders nothing; keeps each thing it is asked to draw,
// in order, so that a host can print the frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    public record Draw(String what, int x, int y, int color, String text) {}

    public final List<Draw> drawn = new ArrayList<>();

    public void text(Font font, Component text, int x, int y, int color) {
        drawn.add(new Draw("text", x, y, color, text.getString()));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text.getString()) / 2, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Draw("fill", x1, y1, color, (x2 - x1) + "x" + (y2 - y1)));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorTop, int colorBottom) {
        // Records only colorTop and drops colorBottom, whereas Minecraft blends the fill from top
        // to bottom.
        drawn.add(new Draw("gradient", x1, y1, colorTop, (x2 - x1) + "x" + (y2 - y1)));
    }

    public void horizontalLine(int x1, int x2, int y, int color) {
        drawn.add(new Draw("line", x1, y, color, (x2 - x1) + "x1"));
    }

    public void nextStratum() {
        drawn.add(new Draw("stratum", 0, 0, 0, ""));
    }

    public List<String> texts() {
        return drawn.stream().filter(draw -> draw.what().equals("text")).map(Draw::text).toList();
    }
}
