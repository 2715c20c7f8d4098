/*
 * Adds two hooks to every container screen's extractRenderState. At the start of the call, every
 * 20th call scans lore in the non-player slots against a list of price patterns and stores the
 * first price found for each item with PriceConfig.setSellPrice. At the end of the call, it sums
 * getAuctionPrice times count over the same slots and draws a centred panel with the total, using
 * ChestValueHud's layout and drawing helpers. Parsing goes through matchPrice, which tries each
 * pattern in order, and parsePrice, which expands K, M and B suffixes.
 */
package com.lantavio.client.mixin;

import com.lantavio.client.config.PriceConfig;
import com.lantavio.client.hud.ChestValueHud;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into AbstractContainerScreen to show the total container value when opened
 * (in a highlighted panel at the top of the screen) and to periodically auto-detect
 * prices from seller lore and store them into the PriceConfig.
 */
@Environment(EnvType.CLIENT)
@Mixin(AbstractContainerScreen.class)
public abstract class ContainerScreenMixin<T extends AbstractContainerMenu> extends Screen {

    @Shadow @Final protected T menu;

    /**
     * A countdown kept per screen; because it starts at 0, the first frame scans at once.
     */
    @Unique private int chestValue$scanTimer = 0;

    /**
     * The patterns are tried in order, and each captures in group 1 a number with optional commas,
     * decimals and a K/M/B suffix. The fifth pattern is case-sensitive and needs a dollar sign
     * before the number.
     */
    @Unique
    private static final Pattern[] CHEST_VALUE$LORE_PATTERNS = {
            Pattern.compile("(?i)worth\\s*:?\\s*\\$?([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)"),
            Pattern.compile("(?i)sell\\s*(?:price|value)?\\s*:?\\s*\\$?([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)"),
            Pattern.compile("(?i)sells?\\s+for\\s+\\$?([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)"),
            Pattern.compile("(?i)click\\s+to\\s+sell\\s+(?:for\\s+)?\\$?([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)"),
            Pattern.compile("\\$\\s*([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)\\s*(?:each|per|/ea)"),
            Pattern.compile("(?i)(?:price|cost)\\s*:?\\s*\\$?([\\d,]+(?:\\.\\d+)?\\s*[KMBkmb]?)"),
    };

    protected ContainerScreenMixin(Component title) {
        super(title);
    }

    /**
     * Auto-scan item lore every 20 frames and store prices whenever they are found.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void chestValue$autoScanPrices(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // On the first call the timer goes from 0 to -1, so that call scans; the next 19 calls
        // then return before the following scan.
        if (--this.chestValue$scanTimer > 0) return;
        this.chestValue$scanTimer = 20;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        Inventory playerInv = mc.player.getInventory();

        for (Slot slot : this.menu.slots) {
            // Only the container's own slots are read; the player's inventory slots shown in the
            // same menu are skipped.
            if (slot.container == playerInv) continue;
            if (!slot.hasItem()) continue;

            ItemStack stack = slot.getItem();
            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            if (chestValue$isFillerItem(itemId)) continue;

            ItemLore lore = stack.get(DataComponents.LORE);
            if (lore == null) continue;

            for (Component line : lore.lines()) {
                // Removes § formatting codes so the patterns see plain text; for example,
                // "§6Worth: §e$1,200" becomes "Worth: $1,200".
                String text = line.getString().replaceAll("§[0-9a-fk-or]", "").trim();
                double price = chestValue$matchPrice(text);
                // Zero or negative results mean no usable price; the first usable line wins, and
                // later lines are not read.
                if (price > 0) {
                    PriceConfig.getInstance().setSellPrice(itemId, price);
                    break;
                }
            }
        }
    }

    /** Render panel at the top of the screen showing total container's value */
    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void chestValue$renderOverlays(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        PriceConfig config = PriceConfig.getInstance();
        if (!config.isHudEnabled()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        Inventory playerInv = mc.player.getInventory();

        double containerAuctionValue = 0;
        int containerItems = 0;

        // Counts stacks rather than items, only to tell whether any non-player slot holds
        // something.
        for (Slot slot : this.menu.slots) {
            if (!slot.hasItem()) continue;
            if (slot.container == playerInv) continue;

            ItemStack stack = slot.getItem();
            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            int count = stack.getCount();
            containerAuctionValue += config.getAuctionPrice(itemId) * count;
            containerItems++;
        }

        // When the container slots are all empty, no panel is drawn.
        if (containerItems == 0) return;

        graphics.nextStratum();

        String title = "Container Value";
        String auctionStr = "§7Auction  §a" + ChestValueHud.formatMoney(containerAuctionValue);

        int contentWidth = Math.max(mc.font.width("§l" + title), mc.font.width(auctionStr));
        int panelWidth   = ChestValueHud.PADDING + contentWidth + ChestValueHud.PADDING + ChestValueHud.ACCENT_WIDTH;
        // This is the same height as the HUD with one row: 6 + 11 + 4 + 11 + 6 - 1 = 37 pixels.
        int panelHeight  = ChestValueHud.PADDING + ChestValueHud.ROW_HEIGHT + 4 + ChestValueHud.ROW_HEIGHT + ChestValueHud.PADDING - 1;

        // Centred horizontally on the screen width, 4 pixels from the top.
        int panelX = (this.width - panelWidth) / 2;
        int panelY = 4;

        ChestValueHud.drawPanel(graphics, panelX, panelY, panelWidth, panelHeight);

        // The centre moves one pixel right, which is half of ACCENT_WIDTH, the strip drawn along
        // the left edge.
        int centerX = panelX + panelWidth / 2 + 1;
        int textY = panelY + ChestValueHud.PADDING;
        graphics.centeredText(mc.font, Component.literal("§f§l" + title), centerX, textY, 0xFFFFFFFF);
        textY += ChestValueHud.ROW_HEIGHT;
        graphics.horizontalLine(panelX + ChestValueHud.PADDING, panelX + panelWidth - ChestValueHud.PADDING, textY, ChestValueHud.SEPARATOR_COLOR);
        textY += 4;
        graphics.centeredText(mc.font, Component.literal(auctionStr), centerX, textY, 0xFFFFFFFF);
    }

    /** Match lore patterns against raw text */
    @Unique
    private static double chestValue$matchPrice(String text) {
        // A pattern that matches but whose group cannot be parsed, such as ",K", falls through to
        // the next pattern; -1 means no pattern gave a number.
        for (Pattern pattern : CHEST_VALUE$LORE_PATTERNS) {
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                try {
                    return chestValue$parsePrice(matcher.group(1));
                } catch (NumberFormatException ignored) {}
            }
        }
        return -1;
    }

    /** Parse prices */
    @Unique
    private static double chestValue$parsePrice(String priceText) {
        // Trimming drops the space that the optional-suffix group can capture, as in "$1,500
        // each". Examples: "1,500" gives 1500, "2.5k" gives 2500, and "3 M" gives 3,000,000. A
        // group made only of commas becomes empty and returns 0, which the caller treats as no
        // price.
        String clean = priceText.replace(",", "").trim();
        if (clean.isEmpty()) return 0;

        char last = Character.toUpperCase(clean.charAt(clean.length() - 1));
        if (last == 'K' || last == 'M' || last == 'B') {
            double base = Double.parseDouble(clean.substring(0, clean.length() - 1));
            return switch (last) {
                case 'K' -> base * 1_000;
                case 'M' -> base * 1_000_000;
                case 'B' -> base * 1_000_000_000;
                default  -> base;
            };
        }
        return Double.parseDouble(clean);
    }

    /** Returns true for items that are decorative filler and should be ignored during price scanning */
    @Unique
    private static boolean chestValue$isFillerItem(String itemId) {
        // Matches by id: any id containing glass_pane, plus the barrier and air ids.
        return itemId.contains("glass_pane")
                || itemId.equals("minecraft:barrier")
                || itemId.equals("minecraft:air");
    }
}
