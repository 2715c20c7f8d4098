/*
 * Pulls item prices from a remote HTTP API and writes them into PriceConfig, paced by the
 * configured refresh interval. refreshIfNeeded is called every client tick; once the interval has
 * passed and no fetch is in flight, it prunes stale cached prices and starts two asynchronous GET
 * requests, one for sell prices and one for auction listings. Responses are parsed in completion
 * callbacks that may run on threads other than the tick thread, so the flag and price map they
 * touch must tolerate that. Only the auction request clears the in-flight flag, so the next round
 * waits on it but not on the sell request.
 */
package com.lantavio.client.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lantavio.Chestvalue;
import com.lantavio.client.config.PriceConfig;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class DonutApi {
    private static final Logger LOGGER = LoggerFactory.getLogger(Chestvalue.MOD_ID);
    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(10))
        .build();

    private static final String BASE_URL = System.getProperty("chestvalue.api", "https://api.donutsmp.jpsoftware.nl/api/items");
    private static final int STALE_CYCLES = 10;
    private static final long STALE_FLOOR_MS = 5 * 60 * 1000L;
    private static long lastFetch = 0;
    /**
     * Volatile because the auction callbacks clear it from another thread while the tick thread
     * reads it.
     */
    private static volatile boolean fetching = false;

    public static void refreshIfNeeded() {
        long now = System.currentTimeMillis();
        long intervalMs = PriceConfig.getInstance().getRefreshIntervalSeconds() * 1000L;
        // Both conditions must hold; while fetching stays true no new round starts, however much
        // time has passed.
        if (!fetching && now - lastFetch > intervalMs) {
            // Set before the requests start, so a failed round still waits a full interval before
            // the next attempt.
            lastFetch = now;
            fetching = true;
            // The window is STALE_CYCLES intervals but never below STALE_FLOOR_MS: at 30 s that is
            // max(300000, 300000), i.e. 5 minutes, and at 60 s it is 10 minutes. Pruning runs
            // before the new data arrives, so a price survives as long as some round refreshes it
            // within that window.
            PriceConfig.getInstance().pruneStale(Math.max(STALE_FLOOR_MS, intervalMs * STALE_CYCLES));
            fetchSoldPrices();
            fetchAhPrices();
        }
    }

    /**
     * Zeroing the timestamp makes the next refreshIfNeeded call start a round, unless one is still
     * in flight.
     */
    public static void forceRefresh() {
        lastFetch = 0;
    }

    private static void fetchSoldPrices() {
        HttpRequest request = HttpRequest.newBuilder()
            .uri(URI.create(BASE_URL + "?source=api"))
            .timeout(Duration.ofSeconds(15))
            .GET()
            .build();

        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString())
            .thenAccept(resp -> {
                if (resp.statusCode() != 200) {
                    LOGGER.warn("StackSail API (api) returned {}", resp.statusCode());
                    return;
                }
                // A malformed entry, such as one without item_id, throws and ends the whole loop,
                // but prices set earlier in this pass stay stored.
                try {
                    JsonArray items = GSON.fromJson(resp.body(), JsonArray.class);
                    PriceConfig config = PriceConfig.getInstance();
                    int count = 0;
                    for (var el : items) {
                        JsonObject item = el.getAsJsonObject();
                        JsonElement priceEl = item.get("latest_price");
                        JsonElement countEl = item.get("latest_count");
                        // Entries lacking a latest price or count are skipped individually rather
                        // than aborting the loop.
                        if (priceEl == null || priceEl.isJsonNull() ||
                            countEl == null || countEl.isJsonNull()) continue;

                        String itemId = item.get("item_id").getAsString();
                        double totalPrice = priceEl.getAsDouble();
                        int itemCount = countEl.getAsInt();
                        // A zero or negative count is skipped so the division below never divides
                        // by it.
                        if (itemCount <= 0) continue;
                        // Stored as a unit price: a latest price of 640 for a count of 64 gives 10
                        // per item.
                        config.setSellPrice(itemId, totalPrice / itemCount);
                        count++;
                    }
                    LOGGER.info("Loaded {} sell prices from StackSail", count);
                } catch (Exception e) {
                    LOGGER.error("Failed to parse StackSail API (api) data", e);
                }
            })
            .exceptionally(ex -> {
                // Reached when the request itself fails, e.g. on timeout or connection error;
                // parse errors are already caught inside thenAccept.
                LOGGER.warn("StackSail API (api) fetch failed: {}", ex.getMessage());
                return null;
            });
    }

    private static void fetchAhPrices() {
        HttpRequest request = HttpRequest.newBuilder()
            .uri(URI.create(BASE_URL + "?source=ah_bot"))
            .timeout(Duration.ofSeconds(15))
            .GET()
            .build();

        HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString())
            .thenAccept(resp -> {
                if (resp.statusCode() != 200) {
                    LOGGER.warn("StackSail API (ah_bot) returned {}", resp.statusCode());
                    fetching = false;
                    return;
                }
                try {
                    JsonObject json = GSON.fromJson(resp.body(), JsonObject.class);

                    // Auction rows refer to items by a numeric id; known_items maps those numbers
                    // to item id strings, and rows whose number is unmapped are dropped.
                    Map<Integer, String> idMap = new HashMap<>();
                    JsonArray knownItems = json.getAsJsonArray("known_items");
                    if (knownItems != null) {
                        for (var el : knownItems) {
                            JsonObject ki = el.getAsJsonObject();
                            idMap.put(ki.get("id").getAsInt(), ki.get("item_id").getAsString());
                        }
                    }

                    JsonArray ahData = json.getAsJsonArray("ah_data");
                    PriceConfig config = PriceConfig.getInstance();
                    Map<String, Double> lowestByItem = new HashMap<>();
                    if (ahData != null) {
                        for (var el : ahData) {
                            JsonObject ah = el.getAsJsonObject();
                            String itemId = idMap.get(ah.get("item_id").getAsInt());
                            if (itemId == null) continue;
                            JsonElement priceEl = ah.get("lowest_price");
                            if (priceEl == null || priceEl.isJsonNull()) continue;
                            double listingPrice = priceEl.getAsDouble();
                            if (listingPrice <= 0) continue;
                            // Several rows can name the same item; merge keeps the lowest, e.g.
                            // rows of 120 and 95 give 95. Zero, negative or null prices never
                            // enter the map.
                            lowestByItem.merge(itemId, listingPrice, Math::min);
                        }
                    }
                    // Written only after the whole array is scanned, so a parse failure midway
                    // stores no auction prices from this response.
                    for (var entry : lowestByItem.entrySet()) {
                        config.setAuctionPrice(entry.getKey(), entry.getValue());
                    }
                    LOGGER.info("Updated {} auction prices from StackSail ({} items known)", lowestByItem.size(), idMap.size());
                } catch (Exception e) {
                    LOGGER.error("Failed to parse StackSail API (ah_bot) data", e);
                } finally {
                    // Clears the in-flight flag for every response that reaches the parser, so a
                    // bad body cannot block later rounds; the non-200 path and the exceptionally
                    // handler clear it too.
                    fetching = false;
                }
            })
            .exceptionally(ex -> {
                LOGGER.warn("StackSail API (ah_bot) fetch failed: {}", ex.getMessage());
                fetching = false;
                return null;
            });
    }
}
