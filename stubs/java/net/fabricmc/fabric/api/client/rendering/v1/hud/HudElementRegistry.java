// Stand-in for Fabric API's HudElementRegistry: keeps the HUD layers in drawing order for the host.
// The game's own layers are ids without an element; the host draws nothing for them.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    /**
     * Starts with only MISC_OVERLAYS of the game's layers.
     */
    public static final List<Identifier> ORDER = new ArrayList<>(List.of(VanillaHudElements.MISC_OVERLAYS));
    public static final Map<Identifier, HudElement> ELEMENTS = new HashMap<>();

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        ORDER.add(ORDER.indexOf(after) + 1, id);
        ELEMENTS.put(id, element);
    }
}
