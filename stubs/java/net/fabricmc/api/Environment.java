// Stand-in for Fabric Loader's Environment annotation: marks client-only code; the stand-in host loads only the client.
package net.fabricmc.api;

public @interface Environment {
    EnvType value();
}
