/*
 * Builds the common config spec with one boolean switch per trap kind inside a traps section,
 * every switch defaulting to true, and folds the current switch values into a single trap bit mask
 * for tunnel plans.
 */
package com.welmevex.abandonedtunnels;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    public static final ModConfigSpec COMMON_SPEC;

    public static final ModConfigSpec.BooleanValue DOORS;
    public static final ModConfigSpec.BooleanValue CREEPERS;
    public static final ModConfigSpec.BooleanValue HOLES;
    public static final ModConfigSpec.BooleanValue TNT_PLATES;
    public static final ModConfigSpec.BooleanValue TRIPWIRES;
    public static final ModConfigSpec.BooleanValue SILVERFISH;

    static {
        ModConfigSpec.Builder c = new ModConfigSpec.Builder();
        c.push("traps");
        DOORS = c.comment("Dark oak doors in the tunnel walls with baby zombies or a barrel of loot behind them.")
                .define("doors", true);
        CREEPERS = c.comment("Doors can also hide 5-10 creepers (deadly!). Turn this off for a safer visit.")
                .define("creeperDoors", true);
        HOLES = c.comment("1-wide holes 6-20 deep in the floor, some hidden under a fragile moss carpet.")
                .define("holes", true);
        TNT_PLATES = c.comment("Stone pressure plates with TNT buried underneath.").define("tntPlates", true);
        TRIPWIRES = c.comment("Tripwires across the tunnel that fire an arrow dispenser.").define("tripwires", true);
        SILVERFISH = c.comment("A few wall blocks hold silverfish.").define("silverfishBlocks", true);
        // Closing the traps section before building keeps the six switches grouped under it in the
        // config file.
        c.pop();
        COMMON_SPEC = c.build();
    }

    /**
     * Reads each switch at call time, so the config must already be loaded; each enabled switch
     * ORs in its TunnelPlan flag, so with only doors and holes on the result is T_DOORS | T_HOLES,
     * and with every switch off it is 0.
     */
    static int mask() {
        return (DOORS.get() ? TunnelPlan.T_DOORS : 0) | (CREEPERS.get() ? TunnelPlan.T_CREEPERS : 0)
                | (HOLES.get() ? TunnelPlan.T_HOLES : 0) | (TNT_PLATES.get() ? TunnelPlan.T_TNT : 0)
                | (TRIPWIRES.get() ? TunnelPlan.T_TRIPWIRE : 0) | (SILVERFISH.get() ? TunnelPlan.T_INFESTED : 0);
    }
}
