// Stands in for TerraFirmaCraft's food traits.
package net.dries007.tfc.common.component.food;

public final class FoodTraits {
    public static final FoodTrait CANNED = new FoodTrait("tfc:canned");

    private FoodTraits() {
    }
}
