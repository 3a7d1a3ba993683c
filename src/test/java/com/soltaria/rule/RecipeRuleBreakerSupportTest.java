/*
 * Checks recipe rules by calling the pot and vat classes and the pot codec directly. Each test
 * builds a recipe, either by parsing JSON or through its constructor, loads items and fluid into a
 * fresh block entity's inventory, and then asserts on one of three things: whether the recipe
 * parses, whether it matches, or what the inventory holds after the output runs.
 */
package com.soltaria.rule;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eerussianguy.firmalife.common.blockentities.VatBlockEntity;
import com.eerussianguy.firmalife.common.recipes.VatRecipe;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.List;
import java.util.Optional;

import net.dries007.tfc.common.blockentities.IPotInventory;
import net.dries007.tfc.common.blockentities.PotBlockEntity;
import net.dries007.tfc.common.recipes.PotRecipe;
import net.dries007.tfc.common.recipes.SimplePotRecipe;
import net.dries007.tfc.common.recipes.outputs.ItemStackProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

import org.junit.jupiter.api.Test;

/**
 * The rules that no game test reaches, through the host classes that the mod's mixins patch.
 */
class RecipeRuleBreakerSupportTest {
    /**
     * With an empty ingredients list, a fixed output stack must parse. An output whose modifier
     * copies an input must be refused, and the refusal must come as a thrown
     * IllegalArgumentException rather than as an error result.
     */
    @Test
    void potRecipeWithoutItemInputsRefusesInputDependentOutputs() {
        // One template is used, so the two parsed recipes differ only in the single item_output
        // entry that replaces %s.
        String recipe = """
            {"ingredients": [], "fluid_ingredient": {"fluid": "minecraft:water", "amount": 100}, "duration": 100, "temperature": 300,
             "item_output": [%s]}""";
        JsonElement fixed = JsonParser.parseString(recipe.formatted("{\"stack\": {\"id\": \"minecraft:dirt\"}}"));
        JsonElement copied = JsonParser.parseString(recipe.formatted("{\"modifiers\": [{\"type\": \"tfc:copy_input\"}]}"));

        assertTrue(SimplePotRecipe.CODEC.codec().parse(JsonOps.INSTANCE, fixed).result().isPresent());
        assertThrows(IllegalArgumentException.class, () -> SimplePotRecipe.CODEC.codec().parse(JsonOps.INSTANCE, copied));
    }

    @Test
    void vatRecipeWithBothSidesNeedsItemsForEveryFluidBatch() {
        // Each batch takes 1 dirt and 250 mB of water, and no outputs are set.
        VatRecipe recipe = new VatRecipe(SizedIngredient.of(Items.DIRT, 1), SizedFluidIngredient.of(Fluids.WATER, 250),
            Optional.empty(), Optional.empty(), 600, 300.0F, Optional.empty(), Optional.empty());
        VatBlockEntity.VatInventory inventory = new VatBlockEntity().getInventory();
        inventory.fill(new FluidStack(Fluids.WATER, 1000), FluidAction.EXECUTE);

        inventory.setStackInSlot(0, new ItemStack(Items.DIRT, 3));
        // 1000 / 250 gives 4 fluid batches, but 3 / 1 gives only 3 item batches. So the recipe
        // must not match, even though both dirt and water are present.
        assertFalse(recipe.matches(inventory, null), "1000 mB makes 4 batches, but 3 items only 3");
        inventory.setStackInSlot(0, new ItemStack(Items.DIRT, 4));
        // With 4 dirt, both sides give 4 batches, so the recipe matches.
        assertTrue(recipe.matches(inventory, null));
    }

    @Test
    void fluidOnlyPotRecipeFillsConsecutiveSlotsAndReplacesTheFluid() {
        // The recipe takes no item ingredients and 100 mB of water. It gives out 300 mB of water
        // and two outputs in order: 2 dirt, then 1 egg.
        SimplePotRecipe recipe = new SimplePotRecipe(new PotRecipe(List.of(), SizedFluidIngredient.of(Fluids.WATER, 100), 100, 300.0F),
            new FluidStack(Fluids.WATER, 300), List.of(ItemStackProvider.of(Items.DIRT, 2), ItemStackProvider.of(Items.EGG, 1)), true);
        IPotInventory inventory = new PotBlockEntity().getInventory();
        inventory.fill(new FluidStack(Fluids.WATER, 100), FluidAction.EXECUTE);

        // getOutput builds the output from the inventory's current state, and onFinish writes it
        // back into that same inventory.
        recipe.getOutput(inventory).onFinish(inventory);

        ItemStack first = inventory.getStackInSlot(inventory.inputStart());
        ItemStack second = inventory.getStackInSlot(inventory.inputStart() + 1);
        assertTrue(first.is(Items.DIRT) && first.getCount() == 2, "first output in the first input slot");
        assertTrue(second.is(Items.EGG) && second.getCount() == 1, "second output in the next slot");
        // The two outputs fill exactly two slots, in list order, starting at inputStart. The third
        // input slot stays empty.
        assertTrue(inventory.getStackInSlot(inventory.inputStart() + 2).isEmpty());
        FluidStack fluid = inventory.getFluidInTank(0);
        // The tank holds 300 mB, not 100 + 300: the output fluid replaces the input fluid rather
        // than adding to it.
        assertTrue(fluid.getFluid() == Fluids.WATER && fluid.getAmount() == 300, "the tank holds the display fluid alone, got " + fluid);
    }
}
