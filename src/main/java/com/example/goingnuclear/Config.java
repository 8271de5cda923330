/*
 * Defines the mod's common settings on one shared builder and builds SPEC last, which GoingNuclear
 * registers as COMMON config. Values are read through get() by the machines, for example the
 * turbine reads blower throughput and steam per water.
 */
package com.example.goingnuclear;

import net.neoforged.neoforge.common.ModConfigSpec;

/** The mod's settings, registered by {@link GoingNuclear}. */
public class Config {
  /**
   * Declared first because static initializers run in text order; every value below calls it.
   */
  private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

  /**
   * The turbine turns this into speed: flow 200 mB/s at the default 400 gives 256 × 200 / 400 =
   * 128 RPM.
   */
  public static final ModConfigSpec.IntValue BLOWER_THROUGHPUT = BUILDER.comment("Steam Blower throughput, mB/s.")
      .defineInRange("blowerThroughput", 400, 1, 100_000);
  public static final ModConfigSpec.IntValue GENERATOR_MAX_OUTPUT = BUILDER.comment("Most hot liquid a Steam Generator makes, mB/s.")
      .defineInRange("generatorMaxOutput", 400, 1, 100_000);
  public static final ModConfigSpec.DoubleValue GENERATOR_EFFICIENCY = BUILDER
      .comment("mB of hot liquid per unit of reactor heat a Steam Generator claims; 1.0 by default.")
      .defineInRange("generatorEfficiency", 1.0, 0.01, 10.0);
  public static final ModConfigSpec.BooleanValue GENERATOR_DIRECT_RETURN = BUILDER
      .comment("Hand cold coolant straight back to the reactor instead of pushing it to neighbours; true by default.")
      .define("generatorDirectReturn", true);
  public static final ModConfigSpec.IntValue LOOP_RANGE = BUILDER
      .comment("Blocks a Steam Generator looks for a reactor controller within; 16 by default.")
      .defineInRange("loopRange", 16, 1, 256);
  /**
   * At 0.1, boiling 8000 mB of water uses 800 mB of hot liquid, which the lead tank test sees as
   * 1000 falling to 200.
   */
  public static final ModConfigSpec.DoubleValue HOT_LIQUID_PER_WATER = BUILDER.comment("mB of hot liquid used per mB of water boiled.")
      .defineInRange("hotLiquidPerWater", 0.1, 0.0, 10.0);
  /**
   * At the default 200, a lead tank with hot liquid turns the water above into steam in exactly
   * 200 ticks.
   */
  public static final ModConfigSpec.IntValue LEAD_TANK_CONVERSION_TICKS = BUILDER.comment("Ticks a Lead Tank takes to boil a tank.")
      .defineInRange("leadTankConversionTicks", 200, 5, 72_000);
  /**
   * The turbine divides the steam it drains by this to get condensate, so at 1.0 each mB of steam
   * comes back as 1 mB of water.
   */
  public static final ModConfigSpec.DoubleValue STEAM_PER_WATER = BUILDER
      .comment("mB of steam per mB of water, both boiling and condensing; 1.0 by default.")
      .defineInRange("steamPerWater", 1.0, 0.01, 100.0);
  public static final ModConfigSpec.BooleanValue STEAM_EFFECTS = BUILDER.comment("Steam Blower particles and sounds.")
      .define("steamEffects", true);

  /**
   * Built after every define call; a value defined after this line would not be part of SPEC.
   */
  public static final ModConfigSpec SPEC = BUILDER.build();
}
