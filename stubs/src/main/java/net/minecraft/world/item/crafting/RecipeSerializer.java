// Stands in for Minecraft's RecipeSerializer: a recipe type's JSON and stream codecs.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface RecipeSerializer<T extends Recipe<?>> {
    MapCodec<T> codec();

    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec();

    /**
     * Reads the codecs when asked, so a recipe class's static initialiser has finished first.
     */
    static <T extends Recipe<?>> RecipeSerializer<T> of(Supplier<MapCodec<T>> codec, Supplier<StreamCodec<RegistryFriendlyByteBuf, T>> streamCodec) {
        return new RecipeSerializer<>() {
            @Override
            public MapCodec<T> codec() {
                return codec.get();
            }

            @Override
            public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
                return streamCodec.get();
            }
        };
    }
}
