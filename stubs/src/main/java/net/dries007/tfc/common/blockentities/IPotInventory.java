// Stands in for TerraFirmaCraft's pot inventory: input slots and one tank.
package net.dries007.tfc.common.blockentities;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public interface IPotInventory extends IFluidHandler {
    int inputStart();

    int inputEnd();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);

    void clearFluid();
}
