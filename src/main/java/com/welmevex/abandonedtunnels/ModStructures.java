/*
 * Declares the registers for the tunnel structure type and its piece type; the structure type
 * supplies TunnelStructure.CODEC, and the piece type rebuilds saved pieces through the TunnelPiece
 * tag constructor.
 */
package com.welmevex.abandonedtunnels;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModStructures {
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_TYPE, AbandonedTunnels.MODID);
    public static final DeferredRegister<StructurePieceType> PIECE_TYPES =
            DeferredRegister.create(Registries.STRUCTURE_PIECE, AbandonedTunnels.MODID);

    public static final DeferredHolder<StructureType<?>, StructureType<TunnelStructure>> TUNNEL =
            STRUCTURE_TYPES.register("tunnel", () -> () -> TunnelStructure.CODEC);
    public static final DeferredHolder<StructurePieceType, StructurePieceType> TUNNEL_PIECE =
            PIECE_TYPES.register("tunnel_piece", () -> (StructurePieceType.ContextlessType) TunnelPiece::new);
}
