// Stand-in for Minecraft's SignBlockEntity: reads the four front lines from saved sign data, each a
// text component in JSON.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    private final String[] frontLines = {"", "", "", ""};

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Reads only the front lines' plain text; Minecraft's sign also loads back text, colour,
        // glow and waxing.
        ListTag messages = tag.getCompound("front_text").getList("messages", 8);
        for (int i = 0; i < 4; i++)
            frontLines[i] = i < messages.size() ? Component.Serializer.fromJson(messages.getString(i), registries).getString() : "";
    }

    public String[] getFrontLines() {
        return frontLines.clone();
    }
}
