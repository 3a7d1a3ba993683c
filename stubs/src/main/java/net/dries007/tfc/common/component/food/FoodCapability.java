// Stands in for TerraFirmaCraft's food capability: food data kept on the stack.
package net.dries007.tfc.common.component.food;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.item.ItemStack;

public final class FoodCapability {
    private static final String COMPONENT = "tfc:food";

    private FoodCapability() {
    }

    public static boolean has(ItemStack stack) {
        return stack.get(COMPONENT) != null;
    }

    public static boolean hasTrait(ItemStack stack, FoodTrait trait) {
        FoodData food = stack.get(COMPONENT);
        return food != null && food.traits().contains(trait);
    }

    /**
     * Reads a stored flag. TerraFirmaCraft instead decides rot from the food's creation date
     * against its calendar.
     */
    public static boolean isRotten(ItemStack stack) {
        FoodData food = stack.get(COMPONENT);
        return food != null && food.rotten();
    }

    public static void setFood(ItemStack stack, FoodData food) {
        stack.set(COMPONENT, food);
    }

    public static void applyTrait(ItemStack stack, FoodTrait trait) {
        if (stack.isEmpty()) {
            return;
        }
        FoodData food = stack.get(COMPONENT);
        Set<FoodTrait> traits = new HashSet<>(food == null ? Set.of() : food.traits());
        traits.add(trait);
        setFood(stack, new FoodData(Set.copyOf(traits), food != null && food.rotten()));
    }

    public record FoodData(Set<FoodTrait> traits, boolean rotten) {
    }
}
