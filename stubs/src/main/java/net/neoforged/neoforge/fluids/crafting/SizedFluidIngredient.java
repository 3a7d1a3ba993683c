// Stands in for NeoForge's SizedFluidIngredient: a fluid ingredient with a positive amount.
package net.neoforged.neoforge.fluids.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public class SizedFluidIngredient {
    /**
     * The amount is read as any int here, so zero or less throws from the constructor, whereas
     * NeoForge's codec reports it as a parse error.
     */
    public static final Codec<SizedFluidIngredient> FLAT_CODEC = RecordCodecBuilder.<SizedFluidIngredient>mapCodec(i -> i.group(
        FluidIngredient.MAP_CODEC.forGetter(SizedFluidIngredient::ingredient),
        Codec.INT.fieldOf("amount").forGetter(SizedFluidIngredient::amount)
    ).apply(i, SizedFluidIngredient::new)).codec();
    public static final StreamCodec<RegistryFriendlyByteBuf, SizedFluidIngredient> STREAM_CODEC = StreamCodec.composite(
        FluidIngredient.STREAM_CODEC, SizedFluidIngredient::ingredient,
        ByteBufCodecs.VAR_INT, SizedFluidIngredient::amount,
        SizedFluidIngredient::new);

    private final FluidIngredient ingredient;
    private final int amount;

    public SizedFluidIngredient(FluidIngredient ingredient, int amount) {
        if (amount <= 0) {
            throw new IllegalArgumentException("Size must be positive");
        }
        this.ingredient = ingredient;
        this.amount = amount;
    }

    public static SizedFluidIngredient of(Fluid fluid, int amount) {
        return new SizedFluidIngredient(FluidIngredient.of(fluid), amount);
    }

    public FluidIngredient ingredient() {
        return ingredient;
    }

    public int amount() {
        return amount;
    }

    public boolean test(FluidStack stack) {
        return ingredient.test(stack) && stack.getAmount() >= amount;
    }
}
