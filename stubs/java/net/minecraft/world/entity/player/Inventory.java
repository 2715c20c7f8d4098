// Stand-in for Minecraft's player Inventory: the 36 main slots (hotbar first); no armor or offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;

public class Inventory extends Container {
    public Inventory() {
        super(36);
    }
}
