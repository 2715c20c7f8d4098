// Stand-in for Fabric API's ItemTooltipCallback: the host fires it to build a stack's tooltip lines.
// The tooltip context and flag are passed through untouched, so they are plain objects here.
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemTooltipCallback {
    Event<ItemTooltipCallback> EVENT = new Event<>(listeners -> (stack, context, type, lines) ->
        listeners.forEach(listener -> listener.getTooltip(stack, context, type, lines)));

    void getTooltip(ItemStack stack, Object tooltipContext, Object tooltipType, List<Component> lines);
}
