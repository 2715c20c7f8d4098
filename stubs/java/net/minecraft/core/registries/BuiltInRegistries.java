// Stand-in for Minecraft's BuiltInRegistries: the item registry gives each registered item its id.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry ITEM = new Registry();

    public static final class Registry {
        private final Map<Item, Identifier> keys = new HashMap<>();

        public Item register(Identifier id) {
            Item item = new Item();
            keys.put(item, id);
            return item;
        }

        public Identifier getKey(Item item) {
            // Unregistered items give null here, whereas Minecraft's defaulted item registry
            // returns its default key.
            return keys.get(item);
        }
    }
}
