// Stands in for TerraFirmaCraft's Codecs.
package net.dries007.tfc.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public final class Codecs {
    public static final Codec<Integer> POSITIVE_INT = Codec.INT.validate(value -> value > 0 ? DataResult.success(value) : DataResult.error(() -> "Value must be positive: " + value));

    private Codecs() {
    }
}
