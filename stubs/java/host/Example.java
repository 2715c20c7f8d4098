// The example: plays the host's part through host.Host (load the mod, join a world, tick, render,
// press keys, open a chest) and prints what the mod computed. Point it at a price API with
// -Dchestvalue.api=http://127.0.0.1:PORT/api/items (see the README).
package host;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemLore;

import org.lwjgl.glfw.GLFW;

import static host.Host.MC;

public final class Example {
    public static void main(String[] args) throws Exception {
        Host.load();
        Host.joinWorld();
        Item diamond = Host.item("diamond");
        Item ironIngot = Host.item("iron_ingot");
        Item emerald = Host.item("emerald");
        Inventory inventory = MC.player.getInventory();
        inventory.setItem(0, new ItemStack(diamond, 3));
        inventory.setItem(1, new ItemStack(ironIngot, 64));
        inventory.setItem(2, new ItemStack(Host.item("netherite_ingot"), 1));

        String noPrices = Host.renderHud().texts().toString();
        int ticks = 0;
        while (Host.renderHud().texts().toString().equals(noPrices) && ticks < 100) {
            tick(1);
            ticks++;
        }
        if (ticks == 100) System.out.println("No prices after 5 s: is the price API at " + System.getProperty("chestvalue.api") + " running?");
        tick(25);
        frame("HUD after the price refresh", Host.renderHud());

        System.out.println("Tooltips:");
        for (int i = 0; i < 3; i++) {
            System.out.println("  slot " + i + ": " + tooltip(inventory.getItem(i)));
        }

        Host.press(GLFW.GLFW_KEY_H);
        tick(1);
        System.out.println("Key H pressed: overlay message " + plain(MC.gui.hud.overlayMessage) + ", HUD frame draws " + Host.renderHud().drawn.size() + " things");
        Host.press(GLFW.GLFW_KEY_H);
        tick(1);
        System.out.println("Key H pressed again: overlay message " + plain(MC.gui.hud.overlayMessage));

        Container chest = new Container(27);
        chest.setItem(0, new ItemStack(emerald, 16).set(DataComponents.LORE, new ItemLore(List.of(Component.literal("§eSells for §a$250 each")))));
        chest.setItem(1, new ItemStack(Host.item("gold_ingot"), 5).set(DataComponents.LORE, new ItemLore(List.of(Component.literal("§7Worth: $1.5K")))));
        chest.setItem(2, new ItemStack(Host.item("gray_stained_glass_pane"), 1).set(DataComponents.LORE, new ItemLore(List.of(Component.literal("Worth: $9")))));
        chest.setItem(3, new ItemStack(diamond, 10));
        Host.openContainer(Host.chestMenu(chest), 320);
        frame("Chest screen (its first frame scans the lore)", Host.renderScreen());
        System.out.println("Tooltip of the chest's gold ingot: " + tooltip(chest.getItem(1)));
        System.out.println("Tooltip of the chest's emerald: " + tooltip(chest.getItem(0)));
        MC.gui.screen = null;

        inventory.setItem(3, new ItemStack(diamond, 2));
        tick(10);
        frame("HUD half a second after two diamonds were added", Host.renderHud());
    }

    private static void tick(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Host.tick();
            Thread.sleep(50);
        }
    }

    private static List<String> tooltip(ItemStack stack) {
        return Host.tooltip(stack).stream().map(Example::plain).toList();
    }

    private static String plain(Component text) {
        return text.getString().replaceAll("§.", "");
    }

    private static void frame(String title, GuiGraphicsExtractor graphics) {
        System.out.println(title + ":");
        Host.print(graphics);
    }
}
