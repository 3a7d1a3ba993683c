// Stands in for Firmalife's VatRecipe (type firmalife:vat), with the host's strict rule: both input sides are required.
package com.eerussianguy.firmalife.common.recipes;

import com.eerussianguy.firmalife.common.blockentities.VatBlockEntity;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.dries007.tfc.common.recipes.outputs.ItemStackProvider;
import net.dries007.tfc.network.StreamCodecs;
import net.dries007.tfc.world.Codecs;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public class VatRecipe implements Recipe<VatBlockEntity.VatInventory> {
    public static final MapCodec<VatRecipe> CODEC = RecordCodecBuilder.<VatRecipe>mapCodec(i -> i.group(
        SizedIngredient.FLAT_CODEC.fieldOf("input_item").forGetter(VatRecipe::getInputItem),
        SizedFluidIngredient.FLAT_CODEC.fieldOf("input_fluid").forGetter(VatRecipe::getInputFluid),
        ItemStackProvider.CODEC.optionalFieldOf("output_item").forGetter(VatRecipe::getOutputItem),
        FluidStack.OPTIONAL_CODEC.optionalFieldOf("output_fluid").forGetter(VatRecipe::getOutputFluid),
        Codecs.POSITIVE_INT.fieldOf("length").forGetter(VatRecipe::getDuration),
        Codec.FLOAT.fieldOf("temperature").forGetter(VatRecipe::getTemperature),
        ItemStack.OPTIONAL_CODEC.optionalFieldOf("jar_output").forGetter(VatRecipe::getJarOutput),
        ResourceLocation.CODEC.optionalFieldOf("output_texture").forGetter(VatRecipe::getOutputTexture)
    ).apply(i, VatRecipe::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, VatRecipe> STREAM_CODEC = StreamCodecs.composite(
        SizedIngredient.STREAM_CODEC, VatRecipe::getInputItem,
        SizedFluidIngredient.STREAM_CODEC, VatRecipe::getInputFluid,
        ByteBufCodecs.optional(ItemStackProvider.STREAM_CODEC), VatRecipe::getOutputItem,
        ByteBufCodecs.optional(FluidStack.OPTIONAL_STREAM_CODEC), VatRecipe::getOutputFluid,
        ByteBufCodecs.INT, VatRecipe::getDuration,
        ByteBufCodecs.FLOAT, VatRecipe::getTemperature,
        ByteBufCodecs.optional(ItemStack.OPTIONAL_STREAM_CODEC), VatRecipe::getJarOutput,
        ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), VatRecipe::getOutputTexture,
        VatRecipe::new);

    private final SizedIngredient inputItem;
    private final SizedFluidIngredient inputFluid;
    private final Optional<ItemStackProvider> outputItem;
    private final Optional<FluidStack> outputFluid;
    private final int length;
    private final float temperature;
    private final Optional<ItemStack> jarOutput;
    private final Optional<ResourceLocation> outputTexture;

    public VatRecipe(SizedIngredient inputItem, SizedFluidIngredient inputFluid, Optional<ItemStackProvider> outputItem, Optional<FluidStack> outputFluid,
                     int length, float temperature, Optional<ItemStack> jarOutput, Optional<ResourceLocation> outputTexture) {
        this.inputItem = inputItem;
        this.inputFluid = inputFluid;
        this.outputItem = outputItem;
        this.outputFluid = outputFluid;
        this.length = length;
        this.temperature = temperature;
        this.jarOutput = jarOutput;
        this.outputTexture = outputTexture;
    }

    public boolean matches(VatBlockEntity.VatInventory inventory, Level level) {
        return inputItem.test(inventory.getStackInSlot(0)) && inputFluid.test(inventory.getFluidInTank(0));
    }

    /**
     * Consumes as many whole batches as the sides with a positive size allow. The item output times the batches goes
     * to the slot, the fluid output times the batches to the tank, and a jar output is held by the vat.
     */
    public void assembleOutputs(VatBlockEntity vat, VatBlockEntity.VatInventory inventory) {
        ItemStack stack = inventory.getStackInSlot(0);
        FluidStack fluid = inventory.getFluidInTank(0);
        int itemBatches = inputItem.count() > 0 ? stack.getCount() / inputItem.count() : Integer.MAX_VALUE;
        int batches = Math.min(itemBatches, inputFluid.amount() > 0 ? fluid.getAmount() / inputFluid.amount() : Integer.MAX_VALUE);
        if (batches == 0 || batches == Integer.MAX_VALUE) {
            return;
        }
        inventory.setStackInSlot(0, outputItem.map(output -> output.getStack(stack)).map(made -> made.copyWithCount(made.getCount() * batches))
            .orElse(stack.copyWithCount(stack.getCount() - batches * inputItem.count())));
        inventory.setFluid(outputFluid.map(output -> new FluidStack(output.getFluid(), output.getAmount() * batches))
            .orElse(new FluidStack(fluid.getFluid(), fluid.getAmount() - batches * inputFluid.amount())));
        jarOutput.ifPresent(jar -> vat.setOutput(jar.copyWithCount(jar.getCount() * batches)));
    }

    public SizedIngredient getInputItem() {
        return inputItem;
    }

    public SizedFluidIngredient getInputFluid() {
        return inputFluid;
    }

    public Optional<ItemStackProvider> getOutputItem() {
        return outputItem;
    }

    public Optional<FluidStack> getOutputFluid() {
        return outputFluid;
    }

    public int getDuration() {
        return length;
    }

    public float getTemperature() {
        return temperature;
    }

    public Optional<ItemStack> getJarOutput() {
        return jarOutput;
    }

    public Optional<ResourceLocation> getOutputTexture() {
        return outputTexture;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse("firmalife:vat"));
    }
}
