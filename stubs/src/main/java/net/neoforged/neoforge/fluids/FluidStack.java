// Stands in for NeoForge's FluidStack: a fluid and an amount in mB.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    public static final Codec<FluidStack> OPTIONAL_CODEC = RecordCodecBuilder.<FluidStack>mapCodec(i -> i.group(
        BuiltInRegistries.FLUID.byNameCodec().optionalFieldOf("id", Fluids.EMPTY).forGetter(FluidStack::getFluid),
        Codec.INT.fieldOf("amount").forGetter(FluidStack::getAmount)
    ).apply(i, FluidStack::new)).codec();
    /**
     * Writes the fluid, then the amount, with no components, whereas NeoForge writes the amount
     * first and then the fluid and components only if the amount is positive.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidStack> OPTIONAL_STREAM_CODEC = StreamCodec.composite(
        BuiltInRegistries.FLUID.streamCodec(), FluidStack::getFluid,
        ByteBufCodecs.VAR_INT, FluidStack::getAmount,
        FluidStack::new);

    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount <= 0;
    }

    public FluidStack copy() {
        // NeoForge returns EMPTY here for an empty stack, while this stub always makes a new one.
        return new FluidStack(fluid, amount);
    }

    public Fluid getFluid() {
        return fluid;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public String toString() {
        return amount + " mB " + fluid;
    }
}
