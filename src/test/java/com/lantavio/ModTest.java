package com.lantavio;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;

/** Starts the mod in the stand-in host, from no settings file, and joins a world. */
abstract class ModTest {
    static final Path CONFIG = Path.of("config", "chestvalue.json");

    @BeforeAll
    static void startMod() throws Exception {
        // Deleted before each test class, so the mod starts from a first-start config with
        // defaults.
        Files.deleteIfExists(CONFIG);
        Host.load();
        Host.joinWorld();
    }
}
