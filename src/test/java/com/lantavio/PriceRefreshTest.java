/*
 * Runs the price fetch against a local HTTP server that serves files from a temporary folder; the
 * chestvalue.api system property points to it. The test checks how the fetched data turns into
 * sell and auction prices. It also checks that a refresh answered with 404 keeps the old prices,
 * and that a forced refresh after new files arrive replaces them. Results arrive asynchronously,
 * so the test polls for them with await.
 */
package com.lantavio;

import com.lantavio.client.api.DonutApi;
import com.lantavio.client.config.PriceConfig;
import com.sun.net.httpserver.HttpServer;

import host.Host;
import host.PriceServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class PriceRefreshTest extends ModTest {
    @TempDir
    static Path folder;
    static HttpServer server;

    @BeforeAll
    static void startPriceApi() throws Exception {
        // Port 0 lets the system pick a free port, and the property uses the port actually bound.
        // JUnit runs ModTest's @BeforeAll first, so the mod is already loaded when this property
        // is set.
        server = PriceServer.start(folder, 0);
        System.setProperty("chestvalue.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/items");
    }

    @AfterAll
    static void stopPriceApi() {
        server.stop(0);
    }

    @Test
    void pricesAreFetchedAndKeptThroughA404UntilTheNextForcedRefresh() throws Exception {
        PriceConfig config = PriceConfig.getInstance();
        write(1200, 165.5);
        Host.tick();
        await(() -> config.getAuctionPrice("minecraft:diamond") > 0 && config.getSellPrice("minecraft:diamond") > 0);
        // The sell price is latest_price over latest_count: 1200 / 8 = 150. Dirt's null price and
        // sand's count of 0 both leave the sell price at 0.
        assertEquals(150, config.getSellPrice("minecraft:diamond"));
        assertEquals(0, config.getSellPrice("minecraft:dirt"));
        assertEquals(0, config.getSellPrice("minecraft:sand"));
        // Of the listings for id 1 (180, 165.5 and 0), the 0 is expected to be ignored. Id 7 maps
        // to no item in known_items.
        assertEquals(165.5, config.getAuctionPrice("minecraft:diamond"));

        Thread.sleep(200);
        // With both files gone, the server answers 404 for each source.
        Files.delete(folder.resolve("api.json"));
        Files.delete(folder.resolve("ah_bot.json"));
        DonutApi.forceRefresh();
        Host.tick();
        // A fixed wait is used instead of await, because the expected result here is that nothing
        // changes.
        Thread.sleep(1000);
        assertEquals(150, config.getSellPrice("minecraft:diamond"));
        assertEquals(165.5, config.getAuctionPrice("minecraft:diamond"));

        // New data gives a sell price of 2000 / 8 = 250, and the lowest auction listing drops to
        // 100, below 180.
        write(2000, 100);
        DonutApi.forceRefresh();
        Host.tick();
        await(() -> config.getAuctionPrice("minecraft:diamond") == 100 && config.getSellPrice("minecraft:diamond") == 250);
    }

    /**
     * Writes the two sources that the server picks by query: api.json for source=api and
     * ah_bot.json for source=ah_bot, whose listings reach items through the known_items ids.
     */
    private static void write(int diamondTotal, double lowestListing) throws Exception {
        Files.writeString(folder.resolve("api.json"), """
            [{"item_id": "minecraft:diamond", "latest_price": %d, "latest_count": 8},
             {"item_id": "minecraft:dirt", "latest_price": null, "latest_count": 4},
             {"item_id": "minecraft:sand", "latest_price": 5, "latest_count": 0}]""".formatted(diamondTotal));
        Files.writeString(folder.resolve("ah_bot.json"), """
            {"known_items": [{"id": 1, "item_id": "minecraft:diamond"}],
             "ah_data": [{"item_id": 1, "lowest_price": 180}, {"item_id": 1, "lowest_price": %s},
                         {"item_id": 1, "lowest_price": 0}, {"item_id": 7, "lowest_price": 1}]}""".formatted(lowestListing));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms, at most 250 times (about 5 s), then checks once more so that a
        // timeout fails with the message.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(condition.getAsBoolean(), "the prices did not arrive within 5 s");
    }
}
