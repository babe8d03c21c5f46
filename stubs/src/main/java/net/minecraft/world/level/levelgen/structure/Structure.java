// Stand-in for Minecraft's Structure: decides where a structure starts in a chunk and what pieces it
// has. Biomes are not checked: the stand-in world has none.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.mojang.serialization.MapCodec;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    /** A codec that reads only the settings that every structure has: biomes, step and terrain adaptation. */
    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return json -> {
            if (!json.has("biomes") || !json.has("step")) throw new JsonParseException("A structure needs biomes and step");
            // The step and terrain_adaptation values are taken as any string here, while Minecraft
            // requires step to name a generation step and terrain_adaptation a terrain adjustment,
            // and decodes biomes as a biome holder set.
            return factory.apply(new StructureSettings(json.get("biomes"), json.get("step").getAsString(),
                    json.has("terrain_adaptation") ? json.get("terrain_adaptation").getAsString() : "none"));
        };
    }

    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return findGenerationPoint(context);
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    public record StructureSettings(JsonElement biomes, String step, String terrainAdaptation) {}

    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState, WorldgenRandom random,
                                    long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {}

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
        public StructurePiecesBuilder getPiecesBuilder() {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            generator.accept(builder);
            return builder;
        }
    }
}
