// Stands in for TerraFirmaCraft's mod class: registers the items, fluids, blocks and recipe types that the mod uses.
package net.dries007.tfc;

import java.util.List;

import net.dries007.tfc.common.blockentities.PotBlockEntity;
import net.dries007.tfc.common.recipes.SimplePotRecipe;
import net.dries007.tfc.common.recipes.SoupPotRecipe;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.fml.common.Mod;

@Mod("tfc")
public final class TerraFirmaCraft {
    public TerraFirmaCraft() {
        for (String id : List.of("powder/salt", "food/boiled_egg", "food/soybean", "blubber", "food/banana", "food/cooked_rice", "food/soup", "jar/banana")) {
            BuiltInRegistries.ITEM.register("tfc:" + id, new Item());
        }
        for (String id : List.of("salt_water", "black_dye", "tallow")) {
            BuiltInRegistries.FLUID.register("tfc:" + id, new Fluid());
        }
        BuiltInRegistries.BLOCK.register("tfc:pot", new Block(PotBlockEntity::new));
        BuiltInRegistries.RECIPE_SERIALIZER.register("tfc:pot", RecipeSerializer.of(() -> SimplePotRecipe.CODEC, () -> SimplePotRecipe.STREAM_CODEC));
        BuiltInRegistries.RECIPE_SERIALIZER.register("tfc:pot_soup", RecipeSerializer.of(() -> SoupPotRecipe.CODEC, () -> SoupPotRecipe.STREAM_CODEC));
    }
}
