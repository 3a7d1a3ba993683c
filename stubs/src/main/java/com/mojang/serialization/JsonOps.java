// Stands in for DataFixerUpper's JsonOps; the stand-in codecs work on Gson's JsonElement alone.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
