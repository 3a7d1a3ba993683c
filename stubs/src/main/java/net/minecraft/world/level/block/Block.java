// Stands in for Minecraft's Block, with the block entity it makes when placed.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntity;

public class Block {
    private final Supplier<? extends BlockEntity> blockEntity;

    public Block(Supplier<? extends BlockEntity> blockEntity) {
        this.blockEntity = blockEntity;
    }

    public BlockEntity newBlockEntity() {
        return blockEntity == null ? null : blockEntity.get();
    }
}
