// Stands in for Minecraft's Ingredient: the items that a recipe input accepts.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Ingredient(List<Item> items) {
    public static final Ingredient EMPTY = new Ingredient(List.of());
    /**
     * Reads only a single item field and writes back just the first item, whereas Minecraft
     * ingredients also take tags.
     */
    public static final MapCodec<Ingredient> MAP_CODEC = BuiltInRegistries.ITEM.byNameCodec().fieldOf("item").xmap(Ingredient::of, ingredient -> ingredient.items.get(0));
    public static final Codec<Ingredient> CODEC = MAP_CODEC.codec();
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = BuiltInRegistries.ITEM.streamCodec()
        .apply(ByteBufCodecs.list(Integer.MAX_VALUE)).map(Ingredient::new, Ingredient::items);

    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items));
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && items.contains(stack.getItem());
    }
}
