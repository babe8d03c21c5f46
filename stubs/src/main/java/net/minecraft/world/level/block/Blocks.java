// Stand-in for Minecraft's Blocks: the game blocks that the mod's block specs name and that terrain
// needs, each with its real properties and values (the default first), and nothing else.
package net.minecraft.world.level.block;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public final class Blocks {
    private Blocks() {}

    private static final String B = "false,true", H = "north,south,west,east", ALL = "north,east,south,west,up,down";

    /**
     * Every block here is built from an empty Properties, so none has the hardness, sound or map
     * colour that Minecraft gives it.
     */
    public static final Block AIR = register("air", new Block(Properties.of()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Properties.of()));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of()));
    public static final Block GRASS_BLOCK = define("grass_block", null, "snowy=" + B);
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of()));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of()));
    public static final Block WATER = register("water", new LiquidBlock(new Fluid("minecraft:water"), Properties.of()));
    public static final Block MOSS_CARPET = register("moss_carpet", new CarpetBlock(Properties.of()));

    static {
        // These are plain Blocks, so the infested ones release no silverfish when broken, unlike
        // Minecraft's.
        for (String id : ("mossy_cobblestone stone_bricks mossy_stone_bricks cracked_stone_bricks chiseled_stone_bricks"
                + " andesite moss_block dripstone_block cobweb brown_mushroom red_mushroom infested_stone"
                + " infested_cobblestone infested_stone_bricks infested_mossy_stone_bricks infested_cracked_stone_bricks")
                .split(" ")) register(id, new Block(Properties.of()));
        // The blocks defined below are plain Blocks that keep only their properties, and
        // canSurvive stays true, so a rail, vine, door or dripstone stays put without support,
        // unlike in Minecraft.
        define("rail", null, "shape=north_south,east_west,ascending_east,ascending_west,ascending_north,"
                + "ascending_south,south_east,south_west,north_west,north_east", "waterlogged=" + B);
        define("vine", null, "east=" + B, "north=" + B, "south=" + B, "up=" + B, "west=" + B);
        define("chain", null, "axis=y,x,z", "waterlogged=" + B);
        define("pointed_dripstone", null, "thickness=tip,tip_merge,frustum,middle,base", "vertical_direction=up,down",
                "waterlogged=" + B);
        define("oak_fence", null, "east=" + B, "north=" + B, "south=" + B, "waterlogged=" + B, "west=" + B);
        define("oak_log", null, "axis=y,x,z");
        define("barrel", RandomizableContainerBlockEntity::new, "facing=" + ALL, "open=" + B);
        define("dispenser", RandomizableContainerBlockEntity::new, "facing=" + ALL, "triggered=" + B);
        define("oak_wall_sign", SignBlockEntity::new, "facing=" + H, "waterlogged=" + B);
        define("tnt", null, "unstable=" + B);
        define("stone_pressure_plate", null, "powered=" + B);
        define("tripwire", null, "attached=" + B, "disarmed=" + B, "east=" + B, "north=" + B, "powered=" + B,
                "south=" + B, "west=" + B);
        define("tripwire_hook", null, "attached=" + B, "facing=" + H, "powered=" + B);
        define("dark_oak_door", null, "facing=" + H, "half=lower,upper", "hinge=left,right", "open=" + B, "powered=" + B);
    }

    /** Loads this class, and with it the game's blocks into the block registry. */
    public static void bootstrap() {}

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }

    /** Each property is "name=value,value,...", its default first. */
    private static Block define(String id, BiFunction<BlockPos, BlockState, BlockEntity> blockEntity, String... properties) {
        Map<String, List<String>> definition = new LinkedHashMap<>();
        for (String p : properties) {
            String[] nameValues = p.split("=");
            definition.put(nameValues[0], Arrays.asList(nameValues[1].split(",")));
        }
        return register(id, new Block(Properties.of(), definition, blockEntity));
    }
}
