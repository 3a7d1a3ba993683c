// Stands in for Minecraft's Blocks, holding the one block that the mod names.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block(null);

    private Blocks() {
    }
}
