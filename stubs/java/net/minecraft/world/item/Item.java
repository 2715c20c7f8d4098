// Stand-in for Minecraft's Item: a kind of item; its id is kept by BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
