/*
 * Checks how PriceConfig saves and loads its settings and which price entries pruneStale drops.
 * PriceConfig is a singleton, so the test clears its INSTANCE field by reflection; the next
 * getInstance then reads the file again. All tests in the class share that instance and the file
 * that ModTest deletes before the class runs.
 */
package com.lantavio;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lantavio.client.config.PriceConfig;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConfigTest extends ModTest {
    @Test
    void firstStartWritesTheDefaultsAnIntervalBelowOneSecondLoadsAsOneAndMalformedJsonKeepsTheDefaults() throws Exception {
        // CONFIG was deleted before the class started, so this file exists only because loading
        // the mod wrote the defaults: HUD on and a 30 s refresh.
        JsonObject saved = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        assertTrue(saved.get("hudEnabled").getAsBoolean());
        assertEquals(30, saved.get("refreshIntervalSeconds").getAsInt());

        Files.writeString(CONFIG, "{\"hudEnabled\": false, \"refreshIntervalSeconds\": 0}");
        Field instance = PriceConfig.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Nulling the static field makes the next getInstance build a new config from the file
        // just written, where a refresh interval of 0 is expected to come back as 1.
        instance.set(null, null);
        assertEquals(1, PriceConfig.getInstance().getRefreshIntervalSeconds());
        assertFalse(PriceConfig.getInstance().isHudEnabled());

        // The JSON is cut short, so the reload is expected to fall back to the defaults:
        // hudEnabled reads true although the file says false.
        Files.writeString(CONFIG, "{\"hudEnabled\": false,");
        instance.set(null, null);
        assertTrue(PriceConfig.getInstance().isHudEnabled());
    }

    @Test
    void pruneStaleClearsEachSideSeparatelyAndDropsEmptyEntries() throws Exception {
        PriceConfig config = PriceConfig.getInstance();
        Field pricesField = PriceConfig.class.getDeclaredField("prices");
        pricesField.setAccessible(true);
        // The map is read by reflection so the test can see whether the item's whole entry is
        // removed, which the getters returning 0 can't show.
        Map<?, ?> prices = (Map<?, ?>) pricesField.get(config);
        // After the 60 ms pause the sell price is past the limit of 30 and the new auction price
        // is not, so only the sell side is cleared.
        config.setSellPrice("minecraft:stone", 2);
        Thread.sleep(60);
        config.setAuctionPrice("minecraft:stone", 3);
        config.pruneStale(30);
        assertEquals(0, config.getSellPrice("minecraft:stone"));
        assertEquals(3, config.getAuctionPrice("minecraft:stone"));
        assertTrue(prices.containsKey("minecraft:stone"));

        // Now the auction side is stale as well, and with both sides cleared the entry is expected
        // to leave the map.
        Thread.sleep(60);
        config.pruneStale(30);
        assertFalse(prices.containsKey("minecraft:stone"));
    }
}
