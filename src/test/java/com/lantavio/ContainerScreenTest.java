/*
 * Opens the mod's container screen through the host and checks two things. The lore in the chest's
 * own slots is read into sell prices during a screen frame. A panel shows the auction total of
 * those slots. Prices live in the shared PriceConfig singleton, so values set in one test stay in
 * place for the next.
 */
package com.lantavio;

import com.lantavio.client.config.PriceConfig;

import host.Host;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

import org.junit.jupiter.api.Test;

import static host.Host.MC;
import static org.junit.jupiter.api.Assertions.*;

class ContainerScreenTest extends ModTest {
    @Test
    void loreSetsSellPricesOnceEveryTwentyFrames() throws Exception {
        // These lore lines cover a K suffix, comma grouping, a B suffix after a space, a leading §
        // code, a label other than Worth, two matching lines, a glass pane and lore with no
        // number.
        Container chest = new Container(27);
        chest.setItem(0, withLore("gold_ingot", "Worth: $1.5K"));
        chest.setItem(1, withLore("emerald", "Sell Price: 2,500"));
        chest.setItem(2, withLore("beacon", "sells for $3 B"));
        chest.setItem(3, withLore("apple", "§6$12 each"));
        chest.setItem(4, withLore("bread", "Cost: 7"));
        chest.setItem(5, withLore("map", "A fine map", "Worth: 10", "Worth: 20"));
        chest.setItem(6, withLore("white_stained_glass_pane", "Worth: 5"));
        chest.setItem(7, withLore("stick", "Rare"));
        // Slot 0 of the player's inventory is also in the menu, but its lore is expected to go
        // unread, so bone stays at 0.
        MC.player.getInventory().setItem(0, withLore("bone", "Worth: 9"));
        Host.openContainer(Host.chestMenu(chest), 320);
        Host.renderScreen();
        PriceConfig config = PriceConfig.getInstance();
        // The expected values: 1.5K gives 1500 and "$3 B" gives 3e9. The map takes 10 from its
        // first Worth line. The pane, the stick and the bone stay at 0.
        assertEquals(List.of(1500.0, 2500.0, 3e9, 12.0, 7.0, 10.0, 0.0, 0.0, 0.0),
            Stream.of("gold_ingot", "emerald", "beacon", "apple", "bread", "map", "white_stained_glass_pane", "stick", "bone")
                .map(path -> config.getSellPrice("minecraft:" + path)).toList());

        // Frame 1 already scanned the lore. Frames 2 to 20 keep the old 1500, and frame 21 reads
        // the new 2K.
        chest.setItem(0, withLore("gold_ingot", "Worth: 2K"));
        for (int frame = 0; frame < 19; frame++) Host.renderScreen();
        assertEquals(1500, config.getSellPrice("minecraft:gold_ingot"));
        Host.renderScreen();
        assertEquals(2000, config.getSellPrice("minecraft:gold_ingot"));
    }

    @Test
    void panelShowsTheAuctionTotalOfTheContainersOwnSlots() throws Exception {
        // Three diamonds at 100 give $300. The 50 diamonds in the player's inventory are also in
        // the menu but are expected to be left out, and dirt has no price.
        PriceConfig.getInstance().setAuctionPrice("minecraft:diamond", 100);
        Container chest = new Container(27);
        chest.setItem(0, new ItemStack(Host.item("diamond"), 3));
        chest.setItem(5, new ItemStack(Host.item("dirt"), 64));
        MC.player.getInventory().setItem(0, new ItemStack(Host.item("diamond"), 50));
        // An empty chest's total is 0, and the panel is expected to draw nothing at all then.
        Host.openContainer(Host.chestMenu(new Container(27)), 320);
        assertEquals(List.of(), Host.renderScreen().drawn);

        Host.openContainer(Host.chestMenu(chest), 320);
        assertEquals(List.of("§f§lContainer Value", "§7Auction  §a$300"), Host.renderScreen().texts());
        // Turning the HUD off hides the panel as well. The second toggle turns it back on for
        // later tests, since the config is shared.
        PriceConfig.getInstance().toggleHud();
        assertEquals(List.of(), Host.renderScreen().drawn);
        PriceConfig.getInstance().toggleHud();
    }

    /**
     * Builds a one-item stack of the named minecraft item, with one literal lore line for each
     * argument.
     */
    private static ItemStack withLore(String path, String... lines) {
        return new ItemStack(Host.item(path), 1).set(DataComponents.LORE, new ItemLore(Stream.of(lines).map(Component::literal).toList()));
    }
}
