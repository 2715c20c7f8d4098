/*
 * Holds the client's mutable state: a lazily created singleton with the HUD toggle and refresh
 * interval, persisted as JSON in the Fabric config directory, plus an in-memory map of per-item
 * sell and auction prices. Prices are written by DonutApi's network callbacks and read by
 * tooltips, hence the concurrent map; they are never saved to disk. Each price side carries its
 * own timestamp, so pruneStale can expire sell and auction values separately.
 */
package com.lantavio.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.lantavio.Chestvalue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class PriceConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger(Chestvalue.MOD_ID);
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("chestvalue.json");

    private static PriceConfig INSTANCE;

    private final Map<String, PriceEntry> prices = new ConcurrentHashMap<>();
    private boolean hudEnabled = true;
    private int refreshIntervalSeconds = 30;

    /**
     * Lazily creates the instance and loads its settings on the first call, without locking.
     */
    public static PriceConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PriceConfig();
            INSTANCE.loadSettings();
        }
        return INSTANCE;
    }

    private void loadSettings() {
        // A missing file is written out with the current defaults, HUD on and 30 seconds.
        if (!Files.exists(CONFIG_PATH)) {
            saveSettings();
            return;
        }
        try (BufferedReader reader = Files.newBufferedReader(CONFIG_PATH)) {
            Settings settings = GSON.fromJson(reader, Settings.class);
            // The interval is clamped to at least 1 second, e.g. 0 or -5 becomes 1; a file that
            // parses to null, or a read or parse error, leaves the defaults in place.
            if (settings != null) { hudEnabled = settings.hudEnabled; refreshIntervalSeconds = Math.max(1, settings.refreshIntervalSeconds); }
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Failed to load Chest Value settings", e);
        }
    }

    private void saveSettings() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(CONFIG_PATH)) {
                Settings settings = new Settings();
                settings.hudEnabled = hudEnabled;
                settings.refreshIntervalSeconds = refreshIntervalSeconds;
                GSON.toJson(settings, writer);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to save Chest Value settings", e);
        }
    }

    public void setSellPrice(String itemId, double price) {
        // computeIfAbsent creates the entry atomically, so sell and auction callbacks for the same
        // item share one entry and each sets only its own fields.
        PriceEntry entry = prices.computeIfAbsent(itemId, id -> new PriceEntry());
        entry.sellPrice = price;
        entry.sellUpdatedAt = System.currentTimeMillis();
    }

    public void setAuctionPrice(String itemId, double price) {
        PriceEntry entry = prices.computeIfAbsent(itemId, id -> new PriceEntry());
        entry.auctionPrice = price;
        entry.auctionUpdatedAt = System.currentTimeMillis();
    }

    /**
     * Returns 0 for an unknown item, which callers treat as no price.
     */
    public double getSellPrice(String itemId) {
        PriceEntry entry = prices.get(itemId);
        return entry != null ? entry.sellPrice : 0;
    }

    public double getAuctionPrice(String itemId) {
        PriceEntry entry = prices.get(itemId);
        return entry != null ? entry.auctionPrice : 0;
    }

    public void pruneStale(long maxAgeMillis) {
        long now = System.currentTimeMillis();
        // Each side is zeroed independently, and an entry is removed only when neither side has a
        // positive price left. With a 5 minute window, a sell price 6 minutes old and an auction
        // price 1 minute old leave the entry holding only the auction price.
        prices.values().removeIf(entry -> {
            if (entry.sellPrice > 0 && now - entry.sellUpdatedAt > maxAgeMillis) {
                entry.sellPrice = 0;
            }
            if (entry.auctionPrice > 0 && now - entry.auctionUpdatedAt > maxAgeMillis) {
                entry.auctionPrice = 0;
            }
            return entry.sellPrice <= 0 && entry.auctionPrice <= 0;
        });
    }

    public boolean isHudEnabled() { return hudEnabled; }
    /**
     * Saved immediately, so the toggle survives a restart.
     */
    public void toggleHud() { hudEnabled = !hudEnabled; saveSettings(); }
    public int getRefreshIntervalSeconds() { return refreshIntervalSeconds; }

    @Environment(EnvType.CLIENT)
    public static class PriceEntry {
        public double sellPrice;
        public double auctionPrice;
        private long sellUpdatedAt;
        private long auctionUpdatedAt;
    }

    @Environment(EnvType.CLIENT)
    private static class Settings {
        boolean hudEnabled = true;
        int refreshIntervalSeconds = 30;
    }
}
