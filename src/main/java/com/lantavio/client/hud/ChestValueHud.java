/*
 * Values the first 36 inventory slots with prices from PriceConfig and draws the total in a small
 * panel at the top-left of the screen. Each call to tick recomputes the total. When the total
 * moves by more than 0.01, tick restarts a 450 ms eased count from the number currently shown and
 * starts a one-second popup of the difference. render reads those shared static fields every frame
 * to draw the count and the fading popup. drawPanel, formatMoney and the layout constants are
 * public and are reused by the container screen's value panel.
 */
package com.lantavio.client.hud;

import com.lantavio.client.config.PriceConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * HUD overlay showing the auction value of the player's inventory.
 * Tracks changes with animated counting and floating +/- popups.
 */
@Environment(EnvType.CLIENT)
public class ChestValueHud {

    /**
     * Only inventory indices 0 to 35 are summed; slots at higher indices are never counted.
     */
    private static final int TOTAL_SLOTS = 36;

    private static final int PANEL_X = 6;
    private static final int PANEL_Y = 6;
    public  static final int PADDING = 6;
    public  static final int ROW_HEIGHT = 11;
    public  static final int ACCENT_WIDTH = 2; 

    /**
     * Colours are ARGB; the 0xE0 alpha leaves the panel slightly see-through.
     */
    private static final int BG_TOP     = 0xE0181818;   
    private static final int BG_BOTTOM  = 0xE00A0A0A;
    private static final int BORDER_COLOR = 0x40FFFFFF;
    private static final int ACCENT_COLOR = 0xFFE7C200; 
    public  static final int SEPARATOR_COLOR = 0x40FFFFFF;

    private static final long COUNT_DURATION_MS = 450;
    private static final int POPUP_DURATION_MS = 1000;
    private static final int POPUP_RISE_PX = 8;
    /**
     * The alpha byte is zero here because drawPopup ORs its own fading alpha into the top byte.
     */
    private static final int POPUP_COLOR_UP   = 0x00_55FF55; 
    private static final int POPUP_COLOR_DOWN = 0x00_FF5555; 

    private static boolean initialized = false;

    private static double auctionTotal = 0;

    private static double countFrom = 0;
    private static double countTo = 0;
    private static long countStartMs = 0;

    private static double popupAmount = 0;
    /**
     * Starting one full duration in the past makes elapsed at least POPUP_DURATION_MS, so no popup
     * shows before the first change.
     */
    private static long popupStartMs = -POPUP_DURATION_MS;

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        PriceConfig config = PriceConfig.getInstance();
        if (!config.isHudEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        // The panel is hidden while any screen is open; container screens draw their own value
        // panel through ContainerScreenMixin.
        if (mc.gui.screen() != null) return; 

        long now = System.currentTimeMillis();

        double displayedTotal = currentCount(now);

        String title = "Inventory Value";
        String[] labels = {"Auction"};
        String[] values = {"§a" + formatMoney(displayedTotal)};

        // Bold text is wider, so the title is measured with its §l code; each row needs the label,
        // a 12-pixel gap and the value.
        int contentWidth = mc.font.width("§l" + title);
        for (int i = 0; i < labels.length; i++) {
            int rowWidth = mc.font.width(labels[i]) + 12 + mc.font.width(values[i]);
            contentWidth = Math.max(contentWidth, rowWidth);
        }

        int panelWidth = PADDING + contentWidth + PADDING + ACCENT_WIDTH;

        int titleY = PANEL_Y + PADDING;
        int separatorY = titleY + ROW_HEIGHT;
        int rowsTopY = separatorY + 4;
        // With one row, titleY is 12, separatorY is 23 and rowsTopY is 27, so the height is 21 +
        // 11 + 6 - 1 = 37 pixels.
        int panelHeight = (rowsTopY - PANEL_Y)
                + labels.length * ROW_HEIGHT
                + PADDING
                - 1;

        drawPanel(graphics, PANEL_X, PANEL_Y, panelWidth, panelHeight);

        // Text starts after the accent strip on the left, and values are right-aligned against
        // textRight.
        int textLeft  = PANEL_X + PADDING + ACCENT_WIDTH;
        int textRight = PANEL_X + panelWidth - PADDING;

        graphics.text(mc.font, Component.literal("§f§l" + title), textLeft, titleY, 0xFFFFFFFF);

        graphics.horizontalLine(textLeft, textRight, separatorY, SEPARATOR_COLOR);

        int y = rowsTopY;
        for (int i = 0; i < labels.length; i++) {
            graphics.text(mc.font, Component.literal("§7" + labels[i]), textLeft, y, 0xFFFFFFFF);
            String value = values[i];
            graphics.text(mc.font, Component.literal(value), textRight - mc.font.width(value), y, 0xFFFFFFFF);
            y += ROW_HEIGHT;
        }

        drawPopup(graphics, mc, now, PANEL_X + panelWidth + 4, rowsTopY);
    }

    /**
     * Ease-out cubic: at t = 0.5, eased is 1 - 0.5^3 = 0.875, so a count from 100 to 200 shows
     * 187.5. After t is clamped at 1 the target is returned, and equal ends skip the maths.
     */
    private static double currentCount(long now) {
        if (countTo == countFrom) return countTo;
        double t = (now - countStartMs) / (double) COUNT_DURATION_MS;
        t = Math.max(0.0, Math.min(1.0, t));
        double eased = 1.0 - Math.pow(1.0 - t, 3.0); 
        return countFrom + (countTo - countFrom) * eased;
    }

    private static void drawPopup(GuiGraphicsExtractor graphics, Minecraft mc, long now, int x, int y) {
        long elapsed = now - popupStartMs;
        // Nothing is drawn before the start time, after one second, or for a zero amount.
        if (elapsed < 0 || elapsed >= POPUP_DURATION_MS || popupAmount == 0) return;

        double progress = (double) elapsed / POPUP_DURATION_MS;
        // At 250 ms, progress is 0.25, which gives alpha 191 and a 2-pixel rise; the popup fades
        // to clear while moving up 8 pixels.
        int alpha = (int) (255 * (1.0 - progress));
        int rise  = (int) (POPUP_RISE_PX * progress);
        int rgb   = popupAmount > 0 ? POPUP_COLOR_UP : POPUP_COLOR_DOWN;
        String sign = popupAmount > 0 ? "+" : "-";

        int color = (alpha << 24) | rgb;
        graphics.text(mc.font, Component.literal(sign + formatMoney(Math.abs(popupAmount))), x, y - rise, color);
    }

    /**
     * Draws a vertical gradient, then the gold accent strip down the left, then a one-pixel border
     * on all four sides; this order puts the border over the accent.
     */
    public static void drawPanel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        graphics.fillGradient(x, y, x + width, y + height, BG_TOP, BG_BOTTOM);
        graphics.fill(x, y, x + ACCENT_WIDTH, y + height, ACCENT_COLOR);
        graphics.fill(x, y, x + width, y + 1, BORDER_COLOR);
        graphics.fill(x, y + height - 1, x + width, y + height, BORDER_COLOR);
        graphics.fill(x, y, x + 1, y + height, BORDER_COLOR);
        graphics.fill(x + width - 1, y, x + width, y + height, BORDER_COLOR);
    }

    /**
     * Sums price times count for each non-empty stack. The first call with a player only seeds the
     * totals, so joining does not animate up from zero or pop a large gain.
     */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // With no player the next join seeds the totals again.
        if (mc.player == null) { initialized = false; return; }

        PriceConfig config = PriceConfig.getInstance();

        Inventory inv = mc.player.getInventory();
        double newTotal = 0;
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            int count = stack.getCount();
            newTotal += config.getAuctionPrice(itemId) * count;
        }

        long now = System.currentTimeMillis();

        if (!initialized) {
            initialized = true;
            auctionTotal = newTotal;
            countFrom = newTotal;
            countTo = newTotal;
            countStartMs = now;
            return;
        }

        double delta = newTotal - auctionTotal;
        if (Math.abs(delta) > 0.01) {
            // Starting from the displayed value lets a change that arrives mid-animation continue
            // smoothly instead of jumping.
            countFrom = currentCount(now);
            countTo = newTotal;
            countStartMs = now;
            popupAmount = delta;
            popupStartMs = now;
        }

        // auctionTotal is updated even for changes of 0.01 or less, which update nothing else.
        auctionTotal = newTotal;
    }

    /**
     * String.format uses the default locale, so grouping and decimal marks follow it. For example,
     * 2,500,000 gives $2.5M, 1234.6 gives $1,235, and 999.4 gives $999. Negatives fall to the last
     * branch, which is why drawPopup passes the absolute value.
     */
    public static String formatMoney(double amount) {
        if (amount >= 1_000_000) {
            return "$" + String.format("%,.1fM", amount / 1_000_000);
        } else if (amount >= 1_000) {
            return "$" + String.format("%,.0f", amount);
        } else {
            return "$" + String.format("%.0f", amount);
        }
    }
}
