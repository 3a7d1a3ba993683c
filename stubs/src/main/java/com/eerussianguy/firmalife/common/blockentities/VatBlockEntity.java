// Stands in for Firmalife's vat: one item slot, one 10000 mB tank and a held jar output.
package com.eerussianguy.firmalife.common.blockentities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class VatBlockEntity extends BlockEntity {
    private final VatInventory inventory = new VatInventory();
    private ItemStack output = ItemStack.EMPTY;

    public VatInventory getInventory() {
        return inventory;
    }

    public boolean hasOutput() {
        return !output.isEmpty();
    }

    public ItemStack getOutput() {
        return output;
    }

    public void setOutput(ItemStack output) {
        this.output = output;
    }

    public static class VatInventory extends FluidTank {
        private ItemStack stack = ItemStack.EMPTY;

        public VatInventory() {
            super(10000);
        }

        /**
         * This stub ignores the slot index, so every index gives the one stack. Firmalife's item
         * handler throws for an index outside its slots.
         */
        public ItemStack getStackInSlot(int slot) {
            return stack;
        }

        public void setStackInSlot(int slot, ItemStack stack) {
            this.stack = stack;
        }
    }
}
