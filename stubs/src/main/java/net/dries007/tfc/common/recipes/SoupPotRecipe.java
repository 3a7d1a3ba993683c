// Stands in for TerraFirmaCraft's SoupPotRecipe (type tfc:pot_soup): a food stack whose servings grow with the ingredients.
package net.dries007.tfc.common.recipes;

import com.mojang.serialization.MapCodec;

import java.util.Set;

import net.dries007.tfc.common.blockentities.IPotInventory;
import net.dries007.tfc.common.component.food.FoodCapability;
import net.dries007.tfc.common.recipes.outputs.PotOutput;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;

public class SoupPotRecipe extends PotRecipe implements Recipe<IPotInventory> {
    public static final MapCodec<SoupPotRecipe> CODEC = PotRecipe.CODEC.xmap(SoupPotRecipe::new, recipe -> recipe);
    public static final StreamCodec<RegistryFriendlyByteBuf, SoupPotRecipe> STREAM_CODEC = PotRecipe.STREAM_CODEC.map(SoupPotRecipe::new, recipe -> recipe);

    public SoupPotRecipe(PotRecipe base) {
        super(base.itemIngredients, base.fluidIngredient, base.duration, base.temperature);
    }

    /**
     * One serving for each two ingredients, rounded up.
     */
    public PotOutput getOutput(IPotInventory inventory) {
        int ingredients = 0;
        for (int slot = inventory.inputStart(); slot <= inventory.inputEnd(); slot++) {
            ingredients += inventory.getStackInSlot(slot).isEmpty() ? 0 : 1;
        }
        ItemStack soup = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse("tfc:food/soup")), (ingredients + 1) / 2);
        // Gives the soup empty food data, unlike TerraFirmaCraft, which builds the soup's
        // nutrition from the food ingredients.
        FoodCapability.setFood(soup, new FoodCapability.FoodData(Set.of(), false));
        return new SoupOutput(soup);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse("tfc:pot_soup"));
    }

    public record SoupOutput(ItemStack stack) implements PotOutput {
        @Override
        public void onFinish(IPotInventory inventory) {
            for (int slot = inventory.inputStart(); slot <= inventory.inputEnd(); slot++) {
                inventory.setStackInSlot(slot, ItemStack.EMPTY);
            }
            inventory.setStackInSlot(inventory.inputStart(), stack.copy());
            inventory.clearFluid();
        }
    }
}
