// Stands in for TerraFirmaCraft's pot output: what a finished pot recipe leaves in the pot.
package net.dries007.tfc.common.recipes.outputs;

import net.dries007.tfc.common.blockentities.IPotInventory;

public interface PotOutput {
    void onFinish(IPotInventory inventory);
}
