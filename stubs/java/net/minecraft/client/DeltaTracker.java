// Stand-in for Minecraft's DeltaTracker: frame timing handed to HUD elements; the mod reads none of it.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {};
}
