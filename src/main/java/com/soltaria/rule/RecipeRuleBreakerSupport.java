/*
 * Lets TFC pot recipes and Firmalife vat recipes leave out either the item or the fluid input
 * side, while still requiring at least one side. An absent side is held by a shared placeholder,
 * an empty ingredient with size zero, and the has-input checks treat it as missing. The data
 * codecs put in the placeholder when a field is missing and run the validators. The network codecs
 * send each side as an Optional, leave it out when it is absent, and restore the placeholder on
 * decode. The matching methods require the matching inventory slot or tank to be empty whenever
 * the recipe leaves that side out.
 */
package com.soltaria.rule;

import com.eerussianguy.firmalife.common.blockentities.VatBlockEntity;
import com.eerussianguy.firmalife.common.recipes.VatRecipe;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.soltaria.mixin.PotRecipeAccessor;
import com.soltaria.mixin.SimplePotRecipeAccessor;
import com.soltaria.mixin.SizedFluidIngredientAccessor;
import com.soltaria.mixin.SizedIngredientAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.dries007.tfc.common.blockentities.IPotInventory;
import net.dries007.tfc.common.recipes.PotRecipe;
import net.dries007.tfc.common.recipes.SimplePotRecipe;
import net.dries007.tfc.common.recipes.outputs.ItemStackProvider;
import net.dries007.tfc.common.recipes.outputs.PotOutput;
import net.dries007.tfc.network.StreamCodecs;
import net.dries007.tfc.util.Helpers;
import net.dries007.tfc.world.Codecs;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

/**
 * Shared recipe-level rules for the relaxed pot and vat recipe types.
 */
public final class RecipeRuleBreakerSupport {
    // Placeholders for an absent input side: empty ingredient with a size of zero
    private static final SizedIngredient MISSING_ITEM_INPUT = createMissingItemInput();
    /**
     * One shared instance is given to every decoded recipe that has no fluid side, in both the pot
     * and the vat codecs.
     */
    private static final SizedFluidIngredient MISSING_FLUID_INPUT = createMissingFluidInput();

    private RecipeRuleBreakerSupport() {
    }

    /**
     * Changes the ingredient in place through the accessor, so an empty ingredient that still
     * carries a count (for example 4) ends with count 0, like the placeholder.
     */
    public static void normalizeMissingItem(SizedIngredient ingredient) {
        if (ingredient.ingredient().isEmpty() && ingredient.count() != 0) {
            ((SizedIngredientAccessor) ingredient).soltaria$setCount(0);
        }
    }

    /**
     * Works like normalizeMissingItem, but zeroes the fluid amount of an empty fluid ingredient.
     */
    public static void normalizeMissingFluid(SizedFluidIngredient ingredient) {
        if (ingredient.ingredient().isEmpty() && ingredient.amount() != 0) {
            ((SizedFluidIngredientAccessor) ingredient).soltaria$setAmount(0);
        }
    }

    /**
     * A side counts as present only when both tests pass, so the placeholder (count 0) and an
     * empty ingredient with count 3 are both treated as absent.
     */
    public static boolean hasItemInput(SizedIngredient ingredient) {
        return ingredient.count() > 0 && !ingredient.ingredient().isEmpty();
    }

    public static boolean hasFluidInput(SizedFluidIngredient ingredient) {
        return ingredient.amount() > 0 && !ingredient.ingredient().isEmpty();
    }

    /**
     * Decodes up to five item ingredients (the list may be empty) and an optional fluid that falls
     * back to the placeholder; the temperature is read back through the accessor getter, and
     * validatePotRecipe rejects recipes with neither side.
     */
    public static MapCodec<PotRecipe> createPotCodec() {
        return RecordCodecBuilder.<PotRecipe>mapCodec(inst -> inst.group(
                Ingredient.CODEC.listOf(0, 5).fieldOf("ingredients").forGetter(PotRecipe::getItemIngredients),
                SizedFluidIngredient.FLAT_CODEC.optionalFieldOf("fluid_ingredient", MISSING_FLUID_INPUT).forGetter(PotRecipe::getFluidIngredient),
                Codecs.POSITIVE_INT.fieldOf("duration").forGetter(PotRecipe::getDuration),
                Codec.FLOAT.fieldOf("temperature").forGetter(RecipeRuleBreakerSupport::getPotTemperature)
            ).apply(inst, PotRecipe::new))
            .validate(RecipeRuleBreakerSupport::validatePotRecipe);
    }

    /**
     * The fluid side goes over the network as an Optional that is empty when hasFluidInput is
     * false, and decoding turns an empty Optional back into the placeholder; the item list is
     * capped at five entries.
     */
    public static StreamCodec<RegistryFriendlyByteBuf, PotRecipe> createPotStreamCodec() {
        return StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list(5)), PotRecipe::getItemIngredients,
            ByteBufCodecs.optional(SizedFluidIngredient.STREAM_CODEC), RecipeRuleBreakerSupport::encodeOptionalPotFluidInput,
            ByteBufCodecs.VAR_INT, PotRecipe::getDuration,
            ByteBufCodecs.FLOAT, RecipeRuleBreakerSupport::getPotTemperature,
            (itemInputs, fluidInput, duration, temperature) -> new PotRecipe(itemInputs, fluidInput.orElse(MISSING_FLUID_INPUT), duration, temperature)
        );
    }

    /**
     * Checks the tank first, then gathers the non-empty input slots from inputStart to inputEnd
     * inclusive and pairs them against the item ingredients.
     */
    public static boolean matchesPot(PotRecipe recipe, IPotInventory inventory) {
        boolean hasFluid = hasFluidInput(recipe.getFluidIngredient());
        List<Ingredient> ingredients = recipe.getItemIngredients();
        FluidStack fluid = inventory.getFluidInTank(0);

        // A recipe without fluid requires an empty tank, so leftover fluid blocks item-only
        // recipes.
        if (hasFluid) {
            if (!recipe.getFluidIngredient().test(fluid)) {
                return false;
            }
        } else if (!fluid.isEmpty()) {
            return false;
        }

        // A recipe with no fluid and no item ingredients never matches, even in an empty pot.
        if (!hasFluid && ingredients.isEmpty()) {
            return false;
        }

        List<ItemStack> stacks = new ArrayList<>();
        for (int slotIndex = inventory.inputStart(); slotIndex <= inventory.inputEnd(); slotIndex++) {
            ItemStack stack = inventory.getStackInSlot(slotIndex);
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }

        // A fluid-only recipe with all input slots empty matches on the tank test alone and skips
        // the pairing step.
        if (stacks.isEmpty() && ingredients.isEmpty()) {
            return true;
        }

        return Helpers.perfectMatchExists(stacks, ingredients);
    }

    /**
     * The recipe fails when the ingredient list is empty and the fluid is the placeholder or
     * another absent fluid, because nothing could then be tested.
     */
    public static DataResult<PotRecipe> validatePotRecipe(PotRecipe recipe) {
        if (recipe.getItemIngredients().isEmpty() && !hasFluidInput(recipe.getFluidIngredient())) {
            return DataResult.error(() -> "TFC pot recipes patched by soltaria must define at least one input side");
        }
        return DataResult.success(recipe);
    }

    /**
     * Fails when there are no item ingredients but some output provider reports dependsOnInput,
     * since such an output would have no input stack to draw on.
     */
    public static DataResult<SimplePotRecipe> validateSimplePotRecipe(SimplePotRecipe recipe) {
        if (recipe.getItemIngredients().isEmpty() && recipe.getOutputItems().stream().anyMatch(ItemStackProvider::dependsOnInput)) {
            return DataResult.error(() -> "TFC simple pot recipes patched by soltaria must not use input-dependent item outputs without item inputs");
        }
        return DataResult.success(recipe);
    }

    /**
     * Builds each item output with getEmptyStack, without reading any input slot. When
     * usesAllFluid is set, the fluid is a copy of the display fluid; otherwise favorNewFluidStack
     * picks between the current tank fluid and the display fluid.
     */
    public static PotOutput createEphemeralSimplePotOutput(SimplePotRecipe recipe, IPotInventory inventory) {
        List<ItemStack> itemOutputs = recipe.getOutputItems().stream()
            .map(ItemStackProvider::getEmptyStack)
            .toList();
        FluidStack fluidOutput = ((SimplePotRecipeAccessor) recipe).soltaria$usesAllFluid()
            ? recipe.getDisplayFluid().copy()
            : recipe.favorNewFluidStack(inventory.getFluidInTank(0), recipe.getDisplayFluid());

        return new EphemeralSimplePotOutput(fluidOutput, itemOutputs);
    }

    /**
     * Both input sides are optional and fall back to the placeholders; the outputs, jar output and
     * texture are plain Optionals, the length must be a positive integer, and validateVatRecipe
     * rejects recipes with neither input side.
     */
    public static MapCodec<VatRecipe> createVatCodec() {
        return RecordCodecBuilder.<VatRecipe>mapCodec(i -> i.group(
                SizedIngredient.FLAT_CODEC.optionalFieldOf("input_item", MISSING_ITEM_INPUT).forGetter(VatRecipe::getInputItem),
                SizedFluidIngredient.FLAT_CODEC.optionalFieldOf("input_fluid", MISSING_FLUID_INPUT).forGetter(VatRecipe::getInputFluid),
                ItemStackProvider.CODEC.optionalFieldOf("output_item").forGetter(VatRecipe::getOutputItem),
                FluidStack.OPTIONAL_CODEC.optionalFieldOf("output_fluid").forGetter(VatRecipe::getOutputFluid),
                Codecs.POSITIVE_INT.fieldOf("length").forGetter(VatRecipe::getDuration),
                Codec.FLOAT.fieldOf("temperature").forGetter(VatRecipe::getTemperature),
                ItemStack.OPTIONAL_CODEC.optionalFieldOf("jar_output").forGetter(VatRecipe::getJarOutput),
                ResourceLocation.CODEC.optionalFieldOf("output_texture").forGetter(VatRecipe::getOutputTexture)
            ).apply(i, VatRecipe::new))
            .validate(RecipeRuleBreakerSupport::validateVatRecipe);
    }

    /**
     * Input sides are sent as Optionals that are empty when absent and rebuilt with the
     * placeholders on decode, the same way as the pot stream codec.
     */
    public static StreamCodec<RegistryFriendlyByteBuf, VatRecipe> createVatStreamCodec() {
        return StreamCodecs.composite(
            ByteBufCodecs.optional(SizedIngredient.STREAM_CODEC), RecipeRuleBreakerSupport::encodeOptionalVatItemInput,
            ByteBufCodecs.optional(SizedFluidIngredient.STREAM_CODEC), RecipeRuleBreakerSupport::encodeOptionalVatFluidInput,
            ByteBufCodecs.optional(ItemStackProvider.STREAM_CODEC), VatRecipe::getOutputItem,
            ByteBufCodecs.optional(FluidStack.OPTIONAL_STREAM_CODEC), VatRecipe::getOutputFluid,
            ByteBufCodecs.INT, VatRecipe::getDuration,
            ByteBufCodecs.FLOAT, VatRecipe::getTemperature,
            ByteBufCodecs.optional(ItemStack.OPTIONAL_STREAM_CODEC), VatRecipe::getJarOutput,
            ByteBufCodecs.optional(ResourceLocation.STREAM_CODEC), VatRecipe::getOutputTexture,
            (inputItem, inputFluid, outputItem, outputFluid, duration, temperature, jarOutput, outputTexture) -> new VatRecipe(
                inputItem.orElse(MISSING_ITEM_INPUT), inputFluid.orElse(MISSING_FLUID_INPUT), outputItem, outputFluid, duration, temperature, jarOutput, outputTexture)
        );
    }

    /**
     * Rejects a recipe that has neither side; each present side must pass its test, and each
     * absent side needs an empty slot 0 or an empty tank.
     */
    public static boolean matchesVat(VatRecipe recipe, VatBlockEntity.VatInventory inventory) {
        SizedIngredient itemInput = recipe.getInputItem();
        SizedFluidIngredient fluidInput = recipe.getInputFluid();
        boolean hasItem = hasItemInput(itemInput);
        boolean hasFluid = hasFluidInput(fluidInput);

        if (!hasItem && !hasFluid) {
            return false;
        }

        ItemStack stack = inventory.getStackInSlot(0);
        FluidStack fluid = inventory.getFluidInTank(0);

        if (hasItem) {
            if (!itemInput.test(stack)) {
                return false;
            }
        } else if (!stack.isEmpty()) {
            return false;
        }

        if (hasFluid) {
            if (!fluidInput.test(fluid)) {
                return false;
            }
        } else if (!fluid.isEmpty()) {
            return false;
        }

        // With both sides present, the items must cover every batch the fluid allows
        if (hasItem && hasFluid) {
            // The divisors are positive here because both has-checks passed. Example: 1000 mB of
            // fluid at 250 per batch gives 4, and a stack of 3 at 1 each gives 3, so 4 <= 3 fails
            // and the recipe does not match.
            int maxFluidOps = fluid.getAmount() / fluidInput.amount();
            int maxItemOps = stack.getCount() / itemInput.count();
            return maxFluidOps <= maxItemOps;
        }

        return true;
    }

    /**
     * Unlike the pot check, both sides go through the has-input tests, so an empty ingredient with
     * a nonzero size still counts as missing.
     */
    public static DataResult<VatRecipe> validateVatRecipe(VatRecipe recipe) {
        if (!hasItemInput(recipe.getInputItem()) && !hasFluidInput(recipe.getInputFluid())) {
            return DataResult.error(() -> "Firmalife vat recipes patched by soltaria must define at least one input side");
        }
        return DataResult.success(recipe);
    }

    /**
     * Reads the temperature through the accessor so both pot codecs can serialize it.
     */
    public static float getPotTemperature(PotRecipe recipe) {
        return ((PotRecipeAccessor) recipe).soltaria$getTemperature();
    }

    /**
     * Returns an empty Optional for the placeholder or any absent fluid, so the network only
     * carries real fluid inputs.
     */
    private static Optional<SizedFluidIngredient> encodeOptionalPotFluidInput(PotRecipe recipe) {
        return hasFluidInput(recipe.getFluidIngredient()) ? Optional.of(recipe.getFluidIngredient()) : Optional.empty();
    }

    private static Optional<SizedIngredient> encodeOptionalVatItemInput(VatRecipe recipe) {
        return hasItemInput(recipe.getInputItem()) ? Optional.of(recipe.getInputItem()) : Optional.empty();
    }

    private static Optional<SizedFluidIngredient> encodeOptionalVatFluidInput(VatRecipe recipe) {
        return hasFluidInput(recipe.getInputFluid()) ? Optional.of(recipe.getInputFluid()) : Optional.empty();
    }

    /**
     * Built with a count of 1 and then lowered to 0 through the accessor, so the constructor only
     * ever sees a positive count.
     */
    private static SizedIngredient createMissingItemInput() {
        SizedIngredient input = new SizedIngredient(Ingredient.EMPTY, 1);
        ((SizedIngredientAccessor) input).soltaria$setCount(0);
        return input;
    }

    private static SizedFluidIngredient createMissingFluidInput() {
        SizedFluidIngredient input = new SizedFluidIngredient(FluidIngredient.empty(), 1);
        ((SizedFluidIngredientAccessor) input).soltaria$setAmount(0);
        return input;
    }

    /**
     * On finish, the item at index i goes into slot inputStart + i; slots past the number of item
     * outputs are left unchanged.
     */
    private record EphemeralSimplePotOutput(FluidStack fluidOutput, List<ItemStack> itemOutputs) implements PotOutput {
        @Override
        public void onFinish(IPotInventory inventory) {
            for (int index = 0; index < itemOutputs.size(); index++) {
                inventory.setStackInSlot(inventory.inputStart() + index, itemOutputs.get(index));
            }

            // The tank is cleared before filling so that it ends up holding only the output fluid;
            // the amount returned by fill is ignored.
            inventory.clearFluid();
            inventory.fill(fluidOutput, IFluidHandler.FluidAction.EXECUTE);
        }
    }
}
