// Stands in for TerraFirmaCraft's pot: a fuel slot, five input slots and a 1000 mB tank.
package net.dries007.tfc.common.blockentities;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class PotBlockEntity extends BlockEntity {
    private final PotInventory inventory = new PotInventory();

    public IPotInventory getInventory() {
        return inventory;
    }

    private static final class PotInventory extends FluidTank implements IPotInventory {
        private final ItemStack[] slots = new ItemStack[6];

        private PotInventory() {
            super(1000);
            Arrays.fill(slots, ItemStack.EMPTY);
        }

        @Override
        public int inputStart() {
            return 1;
        }

        @Override
        public int inputEnd() {
            return 5;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return slots[slot];
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            slots[slot] = stack;
        }

        @Override
        public void clearFluid() {
            setFluid(FluidStack.EMPTY);
        }
    }
}
