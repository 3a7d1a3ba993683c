// Stands in for TerraFirmaCraft's Helpers: the one-to-one matching of stacks to ingredients.
package net.dries007.tfc.util;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class Helpers {
    private Helpers() {
    }

    /**
     * True when every stack can be paired with its own ingredient, and every ingredient with its own stack.
     */
    public static boolean perfectMatchExists(List<ItemStack> stacks, List<Ingredient> ingredients) {
        return stacks.size() == ingredients.size() && match(stacks, ingredients, 0, new boolean[stacks.size()]);
    }

    private static boolean match(List<ItemStack> stacks, List<Ingredient> ingredients, int ingredient, boolean[] used) {
        if (ingredient == ingredients.size()) {
            return true;
        }
        for (int stack = 0; stack < stacks.size(); stack++) {
            if (!used[stack] && ingredients.get(ingredient).test(stacks.get(stack))) {
                used[stack] = true;
                if (match(stacks, ingredients, ingredient + 1, used)) {
                    return true;
                }
                used[stack] = false;
            }
        }
        return false;
    }
}
