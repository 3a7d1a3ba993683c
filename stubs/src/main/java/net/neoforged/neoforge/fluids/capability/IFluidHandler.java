// Stands in for NeoForge's IFluidHandler: something with fluid tanks.
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

public interface IFluidHandler {
    FluidStack getFluidInTank(int tank);

    /**
     * Returns the amount that was, or with SIMULATE would be, accepted.
     */
    int fill(FluidStack resource, FluidAction action);

    enum FluidAction {
        EXECUTE,
        SIMULATE
    }
}
