// Stands in for NeoForge's FluidIngredient: the fluids that a recipe input accepts.
package net.neoforged.neoforge.fluids.crafting;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;

public record FluidIngredient(List<Fluid> fluids) {
    /**
     * Reads only one fluid field and writes back the first fluid, whereas NeoForge fluid
     * ingredients also take tags.
     */
    public static final MapCodec<FluidIngredient> MAP_CODEC = BuiltInRegistries.FLUID.byNameCodec().fieldOf("fluid").xmap(FluidIngredient::of, ingredient -> ingredient.fluids.get(0));
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidIngredient> STREAM_CODEC = BuiltInRegistries.FLUID.streamCodec()
        .apply(ByteBufCodecs.list(Integer.MAX_VALUE)).map(FluidIngredient::new, FluidIngredient::fluids);

    public static FluidIngredient empty() {
        return new FluidIngredient(List.of());
    }

    public static FluidIngredient of(Fluid... fluids) {
        return new FluidIngredient(List.of(fluids));
    }

    public boolean isEmpty() {
        return fluids.isEmpty();
    }

    public boolean test(FluidStack stack) {
        return !stack.isEmpty() && fluids.contains(stack.getFluid());
    }
}
