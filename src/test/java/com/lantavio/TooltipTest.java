/*
 * Checks the tooltip lines the mod adds for sell and auction prices on stacks of one and of many,
 * and on an item with no prices.
 */
package com.lantavio;

import com.lantavio.client.config.PriceConfig;

import host.Host;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TooltipTest extends ModTest {
    @Test
    void tooltipsShowTheSellAndAuctionLines() {
        Item diamond = Host.item("diamond");
        PriceConfig.getInstance().setSellPrice("minecraft:diamond", 1500);
        PriceConfig.getInstance().setAuctionPrice("minecraft:diamond", 12.5);
        // The auction price 12.5 is shown rounded as $13. For 64 items the total is 12.5 × 64 =
        // 800, while the sell line stays the price for one item.
        assertEquals(List.of(Component.literal("§6Sell: §a$1,500"), Component.literal("§6Auction: §a$13")),
            Host.tooltip(new ItemStack(diamond, 1)));
        assertEquals(List.of(Component.literal("§6Sell: §a$1,500"), Component.literal("§6Auction per: §a$13§6/ea"),
            Component.literal("§6Auction all: §a$800")), Host.tooltip(new ItemStack(diamond, 64)));
        // Dirt has no prices, so it gets no lines at all.
        assertEquals(List.of(), Host.tooltip(new ItemStack(Host.item("dirt"), 1)));
    }
}
