/*
 * Wires the client side together at startup. It loads settings through PriceConfig, registers a
 * toggle key, attaches ChestValueHud after the vanilla miscellaneous overlays and hooks two Fabric
 * events. Each end of client tick drives ChestValueHud.tick, lets DonutApi decide whether to start
 * a background price fetch, and drains key presses. Item tooltips read cached per-item prices from
 * the same PriceConfig singleton that DonutApi fills, so no price line shows until a fetch has
 * stored a positive price.
 */
package com.lantavio.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.lantavio.Chestvalue;
import com.lantavio.client.api.DonutApi;
import com.lantavio.client.config.PriceConfig;
import com.lantavio.client.hud.ChestValueHud;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class ChestvalueClient implements ClientModInitializer {

    /**
     * Registered once when the class loads, so the toggle key is grouped under this mod's own
     * category.
     */
    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Chestvalue.id("keys"));
    private static KeyMapping toggleHudKey;

    @Override
    public void onInitializeClient() {
        // Load config
        PriceConfig.getInstance();

        // Register keybinding
        toggleHudKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.chestvalue.toggle_hud",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_H,
            CATEGORY
        ));

        // Register HUD rendering
        HudElementRegistry.attachElementAfter(
            VanillaHudElements.MISC_OVERLAYS,
            Chestvalue.id("value_hud"),
            ChestValueHud::render
        );

        // Tick event: HUD update + background API refresh + keybinding check
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            ChestValueHud.tick();
            DonutApi.refreshIfNeeded();
            // Loops rather than checking once, so each of several presses queued within one tick
            // flips the setting; an even number of presses leaves it unchanged.
            while (toggleHudKey.consumeClick()) {
                PriceConfig.getInstance().toggleHud();
                // The toggle is saved even with no player present; only the confirmation message
                // needs one.
                if (client.player != null) {
                    boolean enabled = PriceConfig.getInstance().isHudEnabled();
                    client.gui.hud.setOverlayMessage(
                        Component.literal("§e[Chest Value] §fHUD: " + (enabled ? "§aON" : "§cOFF")),
                        false
                    );
                }
            }
        });

        // Add price info to item tooltips
        ItemTooltipCallback.EVENT.register((stack, tooltipContext, tooltipType, lines) -> {
            // Prices are looked up by the full registry id string, namespace included, so a lookup
            // only matches when the API supplied its id in that same form.
            String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            PriceConfig config = PriceConfig.getInstance();
            double sellPrice = config.getSellPrice(itemId);
            double auctionPrice = config.getAuctionPrice(itemId);

            // Zero means no price is known, since PriceConfig returns 0 for unknown or pruned
            // items, so such lines are left out.
            if (sellPrice > 0) {
                lines.add(Component.literal("§6Sell: §a$" + String.format("%,.0f", sellPrice)));
            }
            if (auctionPrice > 0) {
                // For a stack, e.g. 16 items at 250 each, both the unit price and the total of
                // 4,000 are shown; the format groups thousands and rounds to a whole number.
                if (stack.getCount() > 1) {
                    lines.add(Component.literal("§6Auction per: §a$" + String.format("%,.0f", auctionPrice) + "§6/ea"));
                    lines.add(Component.literal("§6Auction all: §a$" + String.format("%,.0f", auctionPrice * stack.getCount())));
                } else {
                    lines.add(Component.literal("§6Auction: §a$" + String.format("%,.0f", auctionPrice)));
                }
            }
        });

        Chestvalue.LOGGER.info("Chest Value initialized — fully automatic price detection active");
    }
}
