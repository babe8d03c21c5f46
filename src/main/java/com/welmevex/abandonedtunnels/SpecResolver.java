/*
 * Turns the block specifier strings stored in tunnel plans into block states, keeping each
 * string's outcome, failures included, in a shared concurrent map so that a given specifier is
 * parsed at most once.
 */
package com.welmevex.abandonedtunnels;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Resolves stored block specifiers to block states, caching the result; unknown ones become air. */
final class SpecResolver {
    private static final Map<String, Optional<BlockState>> CACHE = new ConcurrentHashMap<>();

    static BlockState resolve(String spec) {
        // A failure is stored as an empty Optional rather than being left absent, so it is never
        // parsed again, and callers receive air in its place.
        BlockState s = CACHE.computeIfAbsent(spec, SpecResolver::tryParse).orElse(null);
        return s != null ? s : Blocks.AIR.defaultBlockState();
    }

    private static Optional<BlockState> tryParse(String text) {
        try {
            return Optional.of(BlockStateParser.parseForBlock(BuiltInRegistries.BLOCK.asLookup(), text, false).blockState());
        } catch (CommandSyntaxException | RuntimeException e) {
            // retry with the block id alone when the state properties do not parse
            int i = text.indexOf('[');
            // For example, minecraft:oak_stairs[facing=sideways] falls back to plain
            // minecraft:oak_stairs with default properties; a text with no bracket, or one that
            // starts with the bracket, yields empty.
            if (i > 0) {
                try {
                    return Optional.of(BlockStateParser.parseForBlock(BuiltInRegistries.BLOCK.asLookup(), text.substring(0, i), false).blockState());
                } catch (CommandSyntaxException | RuntimeException e2) {
                    return Optional.empty();
                }
            }
            return Optional.empty();
        }
    }
}
