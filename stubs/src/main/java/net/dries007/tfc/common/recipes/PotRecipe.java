// Stands in for TerraFirmaCraft's PotRecipe, with the host's strict rule: both input sides are required.
package net.dries007.tfc.common.recipes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.dries007.tfc.common.blockentities.IPotInventory;
import net.dries007.tfc.util.Helpers;
import net.dries007.tfc.world.Codecs;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class PotRecipe {
    public static final MapCodec<PotRecipe> CODEC = RecordCodecBuilder.<PotRecipe>mapCodec(i -> i.group(
        Ingredient.CODEC.listOf(0, 5).fieldOf("ingredients").forGetter(PotRecipe::getItemIngredients),
        SizedFluidIngredient.FLAT_CODEC.fieldOf("fluid_ingredient").forGetter(PotRecipe::getFluidIngredient),
        Codecs.POSITIVE_INT.fieldOf("duration").forGetter(PotRecipe::getDuration),
        Codec.FLOAT.fieldOf("temperature").forGetter(recipe -> recipe.temperature)
    ).apply(i, PotRecipe::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, PotRecipe> STREAM_CODEC = StreamCodec.composite(
        Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list(5)), PotRecipe::getItemIngredients,
        SizedFluidIngredient.STREAM_CODEC, PotRecipe::getFluidIngredient,
        ByteBufCodecs.VAR_INT, PotRecipe::getDuration,
        ByteBufCodecs.FLOAT, recipe -> recipe.temperature,
        PotRecipe::new);

    protected final List<Ingredient> itemIngredients;
    protected final SizedFluidIngredient fluidIngredient;
    protected final int duration;
    protected final float temperature;

    public PotRecipe(List<Ingredient> itemIngredients, SizedFluidIngredient fluidIngredient, int duration, float temperature) {
        this.itemIngredients = itemIngredients;
        this.fluidIngredient = fluidIngredient;
        this.duration = duration;
        this.temperature = temperature;
    }

    /**
     * The tank must pass the fluid ingredient, and the non-empty input slots must match the item ingredients one to one.
     */
    public boolean matches(IPotInventory inventory, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int slot = inventory.inputStart(); slot <= inventory.inputEnd(); slot++) {
            if (!inventory.getStackInSlot(slot).isEmpty()) {
                stacks.add(inventory.getStackInSlot(slot));
            }
        }
        return fluidIngredient.test(inventory.getFluidInTank(0)) && Helpers.perfectMatchExists(stacks, itemIngredients);
    }

    public List<Ingredient> getItemIngredients() {
        return itemIngredients;
    }

    public SizedFluidIngredient getFluidIngredient() {
        return fluidIngredient;
    }

    public int getDuration() {
        return duration;
    }
}
