// Stands in for TerraFirmaCraft's food trait.
package net.dries007.tfc.common.component.food;

public record FoodTrait(String id) {
}
