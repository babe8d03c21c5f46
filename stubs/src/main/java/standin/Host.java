// Stand-in host: plays the game's and the loader's part for the mod, plainly and no more. It loads the
// mod from its descriptor, posts the registration events, loads the mod's config and worldgen data,
// makes terrain from a heightmap, generates the tunnels, saves and reloads each piece, places it chunk
// by chunk and prints what was built.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmevex.abandonedtunnels.AbandonedTunnels;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    /** A structure and its random spread placement, from one structure set. */
    public record Placement(Structure structure, int spacing, int separation, int salt) {}

    /** A structure start: the stub's position and its piece, as loaded back from its saved tag. */
    public record Tunnel(BlockPos position, StructurePiece piece) {}

    // The game loads each mod once per run, and the registries are global.
    private static ModContainer container;

    private final List<Placement> placements = new ArrayList<>();

    /** Loads the mod (once), then its config from gameDir/config and its worldgen data. */
    public Host(Path gameDir) throws IOException {
        ModContainer mod = loadMod();
        for (ModConfig config : mod.getConfigs()) config.load(gameDir.resolve("config"));
        readWorldgen(mod.getModId());
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: Host <heightmap file> <world seed>");
            System.exit(2);
        }
        HeightmapTerrain terrain = HeightmapTerrain.read(Path.of(args[0]));
        long seed = Long.parseLong(args[1]);
        List<Tunnel> tunnels = new Host(Path.of("")).locate(terrain, seed);
        if (tunnels.isEmpty()) System.out.println("No tunnel was found on this terrain with seed " + seed + ".");
        for (Tunnel t : tunnels) print(t, build(t, terrain, seed, chunks(t.piece().getBoundingBox())), System.out);
    }

    private static synchronized ModContainer loadMod() throws IOException {
        if (container != null) return container;
        String modId;
        try (Reader in = new InputStreamReader(resource("META-INF/neoforge.mods.toml"), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(in).get("mods");
            modId = mods.get(0).get("modId");
        }
        String annotated = AbandonedTunnels.class.getAnnotation(Mod.class).value();
        if (!annotated.equals(modId))
            throw new IllegalStateException("The mod descriptor names " + modId + " but @Mod names " + annotated);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer mod = new ModContainer(modId);
        new AbandonedTunnels(modBus, mod);
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(BuiltInRegistries.STRUCTURE_TYPE));
        modBus.post(new RegisterEvent(BuiltInRegistries.STRUCTURE_PIECE));
        return container = mod;
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = Host.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IOException("Missing resource " + name);
        return in;
    }

    private static JsonObject json(String name) throws IOException {
        try (Reader in = new InputStreamReader(resource(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Each structure set's first structure, decoded through its registered type's codec. */
    private void readWorldgen(String modId) throws IOException {
        String dir = "data/" + modId + "/worldgen/structure_set";
        URL url = Host.class.getClassLoader().getResource(dir);
        if (url == null) return;
        List<Path> sets;
        try (Stream<Path> files = Files.list(Path.of(url.toURI()))) {
            sets = files.filter(p -> p.toString().endsWith(".json")).sorted().toList();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        for (Path file : sets) {
            JsonObject set = json(dir + "/" + file.getFileName());
            JsonObject placement = set.getAsJsonObject("placement");
            if (!"minecraft:random_spread".equals(placement.get("type").getAsString()))
                throw new IOException("Unknown placement " + placement.get("type") + " in " + file);
            // Only the set's first structure is used; the game picks among a set's structures by
            // their weights.
            ResourceLocation id = ResourceLocation.parse(
                    set.getAsJsonArray("structures").get(0).getAsJsonObject().get("structure").getAsString());
            JsonObject def = json("data/" + id.getNamespace() + "/worldgen/structure/" + id.getPath() + ".json");
            StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.get(ResourceLocation.parse(def.get("type").getAsString()));
            if (type == null) throw new IOException("Unknown structure type " + def.get("type") + " in " + id);
            placements.add(new Placement(type.codec().decode(def), placement.get("spacing").getAsInt(),
                    placement.get("separation").getAsInt(), placement.get("salt").getAsInt()));
        }
    }

    /** A random's seed from a seed and two coordinates, scrambled so that neighbours differ. */
    private static long mix(long seed, int a, int b) {
        // Candidate, start and placement randoms all come from this hash, so for the same seed the
        // positions differ from the game's, which seeds a WorldgenRandom from the world seed,
        // region and salt for candidates and from decoration seeds for placement.
        long h = seed ^ a * 0x9E3779B97F4A7C15L ^ b * 0xC2B2AE3D27D4EB4FL;
        h = (h ^ h >>> 33) * 0xFF51AFD7ED558CCDL;
        return h ^ h >>> 33;
    }

    /**
     * One candidate chunk per spacing x spacing region, at least separation chunks from the region's
     * far edge; each candidate inside the grid is asked for a start, and its pieces are saved and
     * loaded back.
     */
    public List<Tunnel> locate(HeightmapTerrain terrain, long seed) {
        ServerLevel world = new ServerLevel(terrain);
        RandomState randomState = new RandomState();
        List<Tunnel> found = new ArrayList<>();
        // Only regions starting at chunk 0,0 whose first chunk lies inside the grid are tried; the
        // game places a candidate in every region of the world.
        for (Placement p : placements)
            for (int rz = 0; rz * p.spacing() < terrain.depth(); rz++)
                for (int rx = 0; rx * p.spacing() < terrain.width(); rx++) {
                    WorldgenRandom pick = new WorldgenRandom(mix(seed + p.salt(), rx, rz));
                    ChunkPos chunk = new ChunkPos(rx * p.spacing() + pick.nextInt(p.spacing() - p.separation()),
                            rz * p.spacing() + pick.nextInt(p.spacing() - p.separation()));
                    if (chunk.x >= terrain.width() || chunk.z >= terrain.depth()) continue;
                    Optional<Structure.GenerationStub> stub = p.structure().findValidGenerationPoint(
                            new Structure.GenerationContext(terrain, randomState,
                                    new WorldgenRandom(mix(seed, chunk.x, chunk.z)), seed, chunk, world));
                    if (stub.isEmpty()) continue;
                    for (StructurePiece piece : stub.get().getPiecesBuilder().build())
                        found.add(new Tunnel(stub.get().position(), reload(piece.save(new StructurePieceSerializationContext()))));
                }
        return found;
    }

    /** Loads a saved piece through the piece type registered under its id. */
    public static StructurePiece reload(CompoundTag tag) {
        StructurePieceType type = BuiltInRegistries.STRUCTURE_PIECE.get(ResourceLocation.parse(tag.getString("id")));
        return type.load(new StructurePieceSerializationContext(), tag);
    }

    /** The chunks that a box touches, row by row. */
    public static List<ChunkPos> chunks(BoundingBox box) {
        List<ChunkPos> chunks = new ArrayList<>();
        for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++)
            for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) chunks.add(new ChunkPos(cx, cz));
        return chunks;
    }

    /** Places the piece on a new world over the terrain, once per chunk in the order given. */
    public static ServerLevel build(Tunnel tunnel, ChunkGenerator terrain, long seed, List<ChunkPos> order) {
        // Each tunnel is built on its own new level, so tunnels never meet one another here as
        // they would in one shared world.
        ServerLevel level = new ServerLevel(terrain);
        StructureManager structures = new StructureManager();
        for (ChunkPos c : order) {
            BoundingBox box = new BoundingBox(c.getMinBlockX(), level.getMinBuildHeight(), c.getMinBlockZ(),
                    c.getMaxBlockX(), level.getMaxBuildHeight() - 1, c.getMaxBlockZ());
            // The pivot here is the stub's position; Minecraft passes the centre of the first
            // piece's box at that box's lowest y.
            tunnel.piece().postProcess(level, structures, terrain, new WorldgenRandom(mix(seed + 1, c.x, c.z)), box, c,
                    tunnel.position());
        }
        return level;
    }

    /** How many of each block the tunnel placed, by block id. */
    public static Map<String, Integer> counts(ServerLevel level) {
        Map<String, Integer> counts = new TreeMap<>();
        for (BlockState s : level.getPlacedBlocks().values()) counts.merge(s.getBlock().toString(), 1, Integer::sum);
        return counts;
    }

    public static void print(Tunnel tunnel, ServerLevel level, PrintStream out) {
        BoundingBox b = tunnel.piece().getBoundingBox();
        int y = tunnel.position().getY();
        out.println("Tunnel at " + tunnel.position() + ", piece box " + b);
        out.println("Layer at y " + y + " (x " + b.minX() + ".." + b.maxX() + " across, z " + b.minZ() + ".." + b.maxZ() + " down):");
        for (int z = b.minZ(); z <= b.maxZ(); z++) {
            StringBuilder row = new StringBuilder("  ");
            for (int x = b.minX(); x <= b.maxX(); x++) {
                BlockState s = level.getBlockState(new BlockPos(x, y, z));
                row.append(s.isAir() ? '.' : BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath().charAt(0));
            }
            out.println(row);
        }
        out.println("Blocks placed:");
        counts(level).forEach((id, n) -> out.println("  " + id + " " + n));
        out.println("Block entities:");
        for (BlockEntity be : level.getBlockEntities().values()) {
            String what = be instanceof SignBlockEntity sign ? "reads " + String.join(" / ", sign.getFrontLines())
                    : be instanceof RandomizableContainerBlockEntity c ? "loot " + location(c.getLootTable()) : "";
            out.println("  " + be.getBlockState().getBlock() + " at " + be.getBlockPos() + ": " + what);
        }
        out.println("Entities:");
        for (Entity e : level.getEntities()) {
            String what = e instanceof Mob mob ? ", baby " + mob.isBaby() + ", persistent " + mob.isPersistenceRequired()
                    : e instanceof MinecartChest cart ? ", loot " + location(cart.getLootTable()) : "";
            out.printf("  %s at %.1f %.2f %.1f%s%n", e.getType(), e.getX(), e.getY(), e.getZ(), what);
        }
        out.println("Fluid ticks scheduled: " + level.getFluidTicks().size());
        out.println();
    }

    private static String location(ResourceKey<?> key) {
        return key == null ? "none" : key.location().toString();
    }
}
