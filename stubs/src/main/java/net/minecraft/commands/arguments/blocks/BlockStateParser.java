// Stand-in for Minecraft's BlockStateParser: parses "namespace:path[key=value,...]" against the
// blocks of a lookup and their state definitions.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockStateParser {
    private BlockStateParser() {}

    /**
     * The game's BlockResult also carries the parsed property map and any block entity NBT; this
     * one carries only the state.
     */
    public record BlockResult(BlockState blockState) {}

    /** allowNbt false rejects a trailing {...} block entity part, as any other trailing text. */
    public static BlockResult parseForBlock(HolderLookup<Block> lookup, String input, boolean allowNbt)
            throws CommandSyntaxException {
        int open = input.indexOf('[');
        String idText = open < 0 ? input : input.substring(0, open);
        ResourceLocation id = ResourceLocation.tryParse(idText);
        Block block = id == null ? null : lookup.get(id).orElse(null);
        if (block == null) throw new CommandSyntaxException("Unknown block type '" + idText + "'");
        BlockState state = block.defaultBlockState();
        if (open >= 0) {
            if (!input.endsWith("]")) throw new CommandSyntaxException("Expected ']' at the end of '" + input + "'");
            String body = input.substring(open + 1, input.length() - 1);
            Set<String> seen = new HashSet<>();
            // Spaces are not skipped, so "shape = east_west" throws here; the game's parser skips
            // whitespace around names, '=' and commas.
            for (String pair : body.isEmpty() ? new String[0] : body.split(",", -1)) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                List<String> allowed = block.getProperties().get(name);
                if (allowed == null) throw new CommandSyntaxException("Block " + id + " has no property '" + name + "'");
                if (eq < 0 || !allowed.contains(pair.substring(eq + 1)))
                    throw new CommandSyntaxException("Invalid value for property '" + name + "' of " + id);
                if (!seen.add(name)) throw new CommandSyntaxException("Property '" + name + "' is set twice");
                state = state.setValue(name, pair.substring(eq + 1));
            }
        }
        return new BlockResult(state);
    }
}
