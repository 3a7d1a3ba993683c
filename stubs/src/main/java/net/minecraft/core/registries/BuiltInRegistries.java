// Stands in for Minecraft's built-in registries, holding the vanilla entries that the host uses.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>("minecraft:root", null);
    public static final Registry<Item> ITEM = REGISTRY.register("minecraft:item", new Registry<>("minecraft:item", "minecraft:air"));
    public static final Registry<Fluid> FLUID = REGISTRY.register("minecraft:fluid", new Registry<>("minecraft:fluid", "minecraft:empty"));
    public static final Registry<Block> BLOCK = REGISTRY.register("minecraft:block", new Registry<>("minecraft:block", "minecraft:air"));
    /**
     * Empty here, unlike Minecraft's, which holds the vanilla serializers; with no default id, an
     * unregistered id gives null.
     */
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = REGISTRY.register("minecraft:recipe_serializer", new Registry<>("minecraft:recipe_serializer", null));

    static {
        // Only these four items exist here, while Minecraft registers every vanilla item.
        for (String id : List.of("air", "black_dye", "dirt", "egg")) {
            ITEM.register("minecraft:" + id, new Item());
        }
        for (String id : List.of("empty", "water")) {
            FLUID.register("minecraft:" + id, new Fluid());
        }
        BLOCK.register("minecraft:air", Blocks.AIR);
    }

    private BuiltInRegistries() {
    }
}
