/*
 * Checks the inventory HUD element as the host draws it. It covers the total after ticks, the
 * count-up to a new total with a signed change popup, when the element is hidden, and how money is
 * formatted.
 */
package com.lantavio;

import com.lantavio.client.config.PriceConfig;
import com.lantavio.client.hud.ChestValueHud;

import host.Host;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import static host.Host.MC;
import static org.junit.jupiter.api.Assertions.*;

class HudTest extends ModTest {
    @Test
    void hudCountsUpToTheNewTotalWithAPopup() throws Exception {
        PriceConfig.getInstance().setAuctionPrice("minecraft:diamond", 100);
        Item diamond = Host.item("diamond");
        Inventory inventory = MC.player.getInventory();
        inventory.setItem(0, new ItemStack(diamond, 10));
        // Each change is followed by a tick before rendering, so the new inventory is counted; 10
        // diamonds at 100 give $1,000.
        Host.tick();
        assertEquals(List.of("§f§lInventory Value", "§7Auction", "§a$1,000"), Host.renderHud().texts());

        inventory.setItem(1, new ItemStack(diamond, 5));
        Host.tick();
        // Right after the change, the fourth text is the +$500 popup. 500 ms later the total is
        // expected to have counted up to $1,500.
        assertEquals("+$500", Host.renderHud().texts().get(3));
        Thread.sleep(500);
        assertEquals("§a$1,500", Host.renderHud().texts().get(2));

        // Emptying slot 0 removes 10 diamonds worth 100 each, so the popup reads -$1,000.
        inventory.setItem(0, ItemStack.EMPTY);
        Host.tick();
        assertEquals("-$1,000", Host.renderHud().texts().get(3));
    }

    @Test
    void hudIsHiddenWithAScreenOpenOrTheHudOff() {
        // Any open screen hides the HUD, even an anonymous Screen subclass with no content.
        assertFalse(Host.renderHud().drawn.isEmpty());
        MC.gui.screen = new Screen(Component.literal("Menu")) {};
        assertEquals(List.of(), Host.renderHud().drawn);
        // Clearing the screen and toggling twice put the state back as it was, for the other
        // tests.
        MC.gui.screen = null;
        PriceConfig.getInstance().toggleHud();
        assertEquals(List.of(), Host.renderHud().drawn);
        PriceConfig.getInstance().toggleHud();
    }

    @Test
    void formatMoneyShortensMillionsAndGroupsThousands() {
        // 1,250,000 rounds to one decimal as $1.3M. 999.6 comes out as $1000 with no comma, while
        // 12,345 keeps its grouping.
        assertEquals("$1.3M", ChestValueHud.formatMoney(1_250_000));
        assertEquals("$12,345", ChestValueHud.formatMoney(12_345));
        assertEquals("$1000", ChestValueHud.formatMoney(999.6));
    }
}
