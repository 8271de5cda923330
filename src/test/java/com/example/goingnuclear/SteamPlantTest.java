/*
 * Tests each machine in its own world from SteamLoopExample.start, since JUnit builds a new
 * instance, and so a new level, for each test. Helpers place blocks and return their entities,
 * build one- or four-block Create tanks, tick the world, read fluids through capabilities and
 * flatten goggle tooltips to stripped lines. assertSavedAndSynced loads both the saved tag and the
 * update packet into a client world and requires matching tooltips. Config values a test changes
 * are reset after it.
 */
package com.example.goingnuclear;

import static com.example.goingnuclear.registry.ModBlocks.*;
import static com.example.goingnuclear.registry.ModFluids.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.goingnuclear.example.SteamLoopExample;
import com.example.goingnuclear.machine.*;
import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.sim.chain.ChainMath;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.*;
import java.util.function.*;
import java.util.stream.Collectors;
import net.minecraft.core.*;
import net.minecraft.core.Direction.Axis;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.*;

/** Each job of the mod, run in a world the host has loaded the mod into. */
class SteamPlantTest {
  static final IFluidHandler.FluidAction EXECUTE = IFluidHandler.FluidAction.EXECUTE;
  /**
   * A supplier, so plain water fits the same Supplier<? extends Fluid> helpers as the mod's
   * fluids.
   */
  static final Supplier<Fluid> WATER = () -> Fluids.WATER;
  /**
   * An instance field, so each test starts from an empty world.
   */
  final Level level = SteamLoopExample.start();

  @AfterEach
  void resetConfig() {
    // Restores the two settings tests change, so later tests see defaults.
    Config.STEAM_EFFECTS.set(true);
    Config.GENERATOR_DIRECT_RETURN.set(true);
  }

  @SuppressWarnings("unchecked")
  <T extends BlockEntity> T place(int x, int y, int z, BlockState state) {
    level.setBlock(new BlockPos(x, y, z), state, 3);
    // Unchecked cast: the caller's type has to match the entity the block creates.
    return (T) level.getBlockEntity(new BlockPos(x, y, z));
  }

  static BlockState state(Supplier<? extends Block> block) {
    return block.get().defaultBlockState();
  }

  IFluidHandler cap(int x, int y, int z) {
    // Every query asks from the south face; the registration test requires each of the five blocks
    // to expose a handler there.
    return level.getCapability(Capabilities.FluidHandler.BLOCK, new BlockPos(x, y, z), Direction.SOUTH);
  }

  static FluidStack stack(Supplier<? extends Fluid> fluid, int mb) {
    return new FluidStack(fluid.get(), mb);
  }

  // A tank of 1 or 2×2 blocks at (0, y, 0)
  IFluidHandler tank(int y, Supplier<? extends Block> block, int width, Supplier<? extends Fluid> fluid, int mb) {
    // i counts down from width² − 1: i / 2 is x and i % 2 is z, so width 2 covers (0,0), (0,1),
    // (1,0), (1,1) and width 1 only (0,0); wider tanks are beyond this layout.
    for (int i = width * width - 1; i >= 0; i--)
      this.<FluidTankBlockEntity>place(i / 2, y, i % 2, state(block)).setController(new BlockPos(0, y, 0));
    FluidTankBlockEntity controller = (FluidTankBlockEntity) level.getBlockEntity(new BlockPos(0, y, 0));
    // Width and size are applied before filling, so a 2-wide tank gets applyFluidTankSize(4) and
    // the fill sees the full capacity.
    controller.setWidth(width);
    controller.applyFluidTankSize(width * width);
    controller.getTankInventory().fill(stack(fluid, mb), EXECUTE);
    return controller.getTankInventory();
  }

  void tick(int ticks) {
    for (int i = 0; i < ticks; i++) level.tick(() -> true);
  }

  FluidStack in(int x, int y, int z) {
    return cap(x, y, z).getFluidInTank(0);
  }

  static String tooltip(Object be) {
    List<Component> lines = new ArrayList<>();
    ((IHaveGoggleInformation) be).addToGoggleTooltip(lines, false);
    // Stripping drops the tooltip's indent, so expected strings list lines with no leading spaces.
    return lines.stream().map(line -> line.getString().strip()).collect(Collectors.joining("\n"));
  }

  // Checks a saved and loaded copy and a client copy show the same; returns the client copy
  @SuppressWarnings("unchecked")
  <T extends BlockEntity> T assertSavedAndSynced(BlockEntity be) {
    // A client-side level, so copies load as the client would.
    Level client = new Level(true) {};
    T copy = null;
    // Two tags: the full save and the update packet's tag; each is loaded into a freshly placed
    // copy, and the copy from the packet is returned.
    for (CompoundTag tag : List.of(be.saveWithoutMetadata(level.registryAccess()),
        ((ClientboundBlockEntityDataPacket) be.getUpdatePacket()).getTag())) {
      client.setBlock(be.getBlockPos(), be.getBlockState(), 3);
      copy = (T) client.getBlockEntity(be.getBlockPos());
      copy.loadWithComponents(tag, client.registryAccess());
      assertEquals(tooltip(be), tooltip(copy));
    }
    return copy;
  }

  @Test
  void startRegistersBlocksItemsFluidsConfigAndFluidCapabilities() {
    assertSame(LEAD_TANK.get(), ((BlockItem) BuiltInRegistries.ITEM.get("goingnuclear:lead_tank")).getBlock());
    assertNotNull(BuiltInRegistries.FLUID.get("goingnuclear:steam"));
    int x = 0;
    for (var block : List.of(STEAM_BLOWER, STEAM_GENERATOR, STEAM_TURBINE, LEAD_TANK, REACTOR_CONTROLLER)) {
      place(x, 0, 0, state(block));
      // x goes up after each query, so the five blocks sit at x 0 to 4, one per block.
      assertNotNull(cap(x++, 0, 0));
    }
  }

  // Lead tank

  @Test
  void leadTankHoldsOnlyHotLiquid() {
    IFluidHandler lead = tank(0, LEAD_TANK, 1, WATER, 1000);
    // The water fill when building the tank is refused, so the tank starts empty; 1000 mB of hot
    // liquid fits.
    assertTrue(lead.getFluidInTank(0).isEmpty() && lead.fill(stack(HOT_LIQUID, 1000), EXECUTE) == 1000);
  }

  @Test
  void leadTankBoilsTheWaterAboveIntoSteam() {
    IFluidHandler lead = tank(0, LEAD_TANK, 1, HOT_LIQUID, 1000), above = tank(1, AllBlocks.FLUID_TANK, 1, WATER, 8000);
    // 200 ticks is the default conversion time: 8000 mB water becomes 8000 mB steam at 1.0, and
    // 8000 × 0.1 = 800 mB hot liquid is used, 1000 down to 200.
    tick(200);
    assertEquals(stack(STEAM, 8000), above.getFluidInTank(0));
    assertEquals(200, lead.getFluidInTank(0).getAmount());
    assertTrue(level.effects.contains(ParticleTypes.CLOUD));
  }

  @Test
  void leadTankHeatsAWideTankOnceAPassAndPausesWithoutHotLiquid() {
    IFluidHandler lead = tank(0, LEAD_TANK, 2, HOT_LIQUID, 0), above = tank(1, AllBlocks.FLUID_TANK, 2, WATER, 8000);
    // 300 ticks with no hot liquid; if the timer ran then, the water would turn to steam before
    // tick 199 after refilling.
    tick(300);
    lead.fill(stack(HOT_LIQUID, 1000), EXECUTE);
    tick(199);
    assertEquals(Fluids.WATER, above.getFluidInTank(0).getFluid());
    // Conversion lands on the 200th tick after refilling, using 800 mB as in the one-block case.
    tick(1);
    assertEquals(STEAM.get(), above.getFluidInTank(0).getFluid());
    assertEquals(200, lead.getFluidInTank(0).getAmount());
  }

  @Test
  void leadTankBurnsWhatTouchesItWhileHot() {
    IFluidHandler lead = tank(0, LEAD_TANK, 1, HOT_LIQUID, 1000);
    // This box sits on top of the lead tank, x and z 0.2 to 0.8, y 1 to 2.8; the second, built
    // with true, touches its west side.
    LivingEntity mob = new LivingEntity(new AABB(0.2, 1, 0.2, 0.8, 2.8, 0.8), false);
    LivingEntity immune = new LivingEntity(new AABB(-1, 0, 0, 0, 1, 1), true);
    level.addFreshEntity(mob);
    level.addFreshEntity(immune);
    tick(10);
    // Ten ticks while hot cost the mob 2 health and set it burning; the other entity keeps 20.
    assertTrue(mob.getHealth() == 18 && mob.getRemainingFireTicks() > 0 && immune.getHealth() == 20);
    lead.drain(1000, EXECUTE);
    tick(10);
    // With the tank drained the mob takes no more damage.
    assertEquals(18, mob.getHealth());
  }

  // Steam blower and turbine: a tank of steam at x = 0, a blower at x = 1 blowing east, a turbine at x = 2

  SteamBlowerBlockEntity blower(int steam, Axis turbineAxis) {
    tank(0, AllBlocks.FLUID_TANK, 1, STEAM, steam);
    if (turbineAxis != null) place(2, 0, 0, state(STEAM_TURBINE).setValue(SteamTurbineBlock.AXIS, turbineAxis));
    // The blower is placed last, so the tank behind it and any turbine ahead exist when it is
    // created.
    return place(1, 0, 0, state(STEAM_BLOWER).setValue(SteamBlowerBlock.FACING, Direction.EAST));
  }

  float turbineSpeed() {
    return ((SteamTurbineBlockEntity) level.getBlockEntity(new BlockPos(2, 0, 0))).getSpeed();
  }

  @Test
  void blowerPullsSteamFromBehindAndKeepsItWhenNoTurbineTakesIt() {
    SteamBlowerBlockEntity blower = blower(8000, Axis.X);
    tick(200);
    // An X-axis turbine takes no steam, so the blower fills to 2000 mB and stops: 8000 − 2000 =
    // 6000 left.
    assertEquals(6000, in(0, 0, 0).getAmount());
    assertEquals("Steam Blower\nSteam: 2000 / 2000 mB\nSteam flow: 0 / 400 mB/s\nStatus: Waiting", tooltip(blower));
    // The front face gives no handler and the back refuses water.
    assertTrue(turbineSpeed() == 0 && blower.getHandler(Direction.EAST) == null);
    assertEquals(0, blower.getHandler(Direction.WEST).fill(stack(WATER, 10), EXECUTE));
    level.removeBlock(new BlockPos(2, 0, 0), false);
    // Two ticks let the blower see the turbine is gone.
    tick(2);
    assertTrue(tooltip(blower).contains("2000 / 2000 mB") && tooltip(blower).endsWith("No turbine ahead"));
  }

  @Test
  void blowerDrivesATurbineWhichReturnsTheSteamAsWater() {
    SteamBlowerBlockEntity blower = blower(1000, Axis.Z);
    tick(20);
    // 400 mB moved in 20 ticks is the default 400 mB/s over one second.
    assertEquals(600, in(0, 0, 0).getAmount());
    // Flow above 380 gives 256 × 380 / 400 ≈ 243 RPM, past 240.
    assertTrue(blower.flow() > 380 && turbineSpeed() > 240 && tooltip(blower).endsWith("Status: Blowing"));
    tick(200);
    // Condensate comes back into the same tank: 1000 mB steam returns as 1000 mB water, and with
    // no steam left the turbine stops.
    assertEquals(stack(WATER, 1000), in(0, 0, 0));
    assertEquals(0, turbineSpeed());
  }

  @Test
  void blowerHandsCondensateBackAsWater() {
    SteamBlowerBlockEntity blower = blower(0, Axis.Z);
    // 300000 offered, 256000 taken.
    assertEquals(256000, blower.acceptCondensate(300000));
    tick(2);
    // Two ticks put 8000 mB of water in the tank, leaving 256000 − 8000 = 248000 condensate.
    assertEquals(stack(WATER, 8000), in(0, 0, 0));
    assertTrue(tooltip(blower).endsWith("Condensate: 248000 mB\nStatus: No steam"));
  }

  @Test
  void blowerSavesLoadsSyncsAndShowsSteamOnTheClient() {
    blower(8000, Axis.Z);
    tick(100);
    SteamBlowerBlockEntity client = assertSavedAndSynced(level.getBlockEntity(new BlockPos(1, 0, 0)));
    BlockState state = client.getBlockState();
    Runnable display = () -> state.getBlock().animateTick(state, client.getLevel(), client.getBlockPos(), RandomSource.create(1));
    // animateTick on the client copy shows effects need only synced state, not the server entity.
    display.run();
    assertTrue(client.getLevel().effects.contains(ParticleTypes.CLOUD));
    client.getLevel().effects.clear();
    Config.STEAM_EFFECTS.set(false);
    display.run();
    assertTrue(client.getLevel().effects.isEmpty());
  }

  @Test
  void turbineTakesItsAxisFromAShaftTheClickedFaceOrThePlayer() {
    SteamTurbineBlock block = STEAM_TURBINE.get();
    Player player = new Player();
    // Yaw 90 looks west, along X, which matches placing on an up face giving axis X.
    player.setYRot(90);
    BlockPos pos = new BlockPos(5, 0, 0);
    Function<Direction, BlockState> placed = face -> block.getStateForPlacement(new BlockPlaceContext(level, player, pos, face));
    assertEquals(Axis.X, placed.apply(Direction.UP).getValue(block.AXIS));
    assertEquals(Axis.Z, placed.apply(Direction.NORTH).getValue(block.AXIS));
    // An X-axis turbine east of pos overrides the north face, which alone gives Z.
    place(6, 0, 0, state(STEAM_TURBINE).setValue(block.AXIS, Axis.X));
    BlockState state = placed.apply(Direction.NORTH);
    assertEquals(Axis.X, state.getValue(block.AXIS));
    assertEquals(new AABB(0, 0.125, 0.125, 1, 0.875, 0.875), state.getShape(level, pos).bounds());
    assertTrue(block.hasShaftTowards(level, pos, state, Direction.WEST) && !block.hasShaftTowards(level, pos, state, Direction.NORTH));
    // Sneaking ignores the neighbour and uses the clicked face again.
    player.setShiftKeyDown(true);
    assertEquals(Axis.Z, placed.apply(Direction.NORTH).getValue(block.AXIS));
  }

  // Steam generator: a reactor at the origin with 4000 mB of cold coolant, piped to it each tick

  SteamGeneratorBlockEntity generator(int x) {
    place(0, 0, 0, state(REACTOR_CONTROLLER));
    // 4000 mB of cold coolant fills half the reactor's tank.
    cap(0, 0, 0).fill(stack(PRIMARY_COOLANT_COLD, 4000), EXECUTE);
    return place(x, 0, 0, state(STEAM_GENERATOR));
  }

  void run(SteamGeneratorBlockEntity generator, int ticks) {
    IFluidHandler core = cap(0, 0, 0), in = generator.getHandler(Direction.WEST);
    for (int i = 0; i < ticks; i++) {
      tick(1);
      // The same pipe as the example: simulate up to 100 mB, fill the generator's west face, then
      // drain exactly what it took, so no coolant is lost.
      core.drain(in.fill(core.drain(100, IFluidHandler.FluidAction.SIMULATE), EXECUTE), EXECUTE);
    }
  }

  static int liquid(SteamGeneratorBlockEntity generator) {
    // Tank 2 of the null-side handler is read as hot liquid.
    return generator.getHandler(null).getFluidInTank(2).getAmount();
  }

  @Test
  void generatorTurnsReactorHeatIntoHotLiquidAndReturnsTheCoolant() {
    SteamGeneratorBlockEntity generator = generator(2);
    assertEquals(RadioSources.Emission.NONE, generator.emission());
    run(generator, 200);
    assertTrue(liquid(generator) > 0 && generator.heatLevel() > 0 && tooltip(generator).endsWith("Status: Running"));
    // Above 3000 mB means cold coolant keeps coming back to the reactor.
    assertTrue(in(0, 0, 0).getAmount() > 3000);
    // 20 + heat × 0.1 < 300 means the generator keeps heat below 2800.
    assertTrue(((ReactorControllerBlockEntity) level.getBlockEntity(new BlockPos(0, 0, 0))).hotLegCelsius() < 300);
    assertTrue(generator.radioactiveVolume() == 100 && generator.emission().activity() == 2e7);
    assertSavedAndSynced(generator);
    // 300 more ticks fill the hot liquid store.
    run(generator, 300);
    assertTrue(tooltip(generator).endsWith("Status: Full"));
  }

  @Test
  void generatorMakesNothingWithoutAReactorInRange() {
    // x 20 is past the default 16-block range; the second generator, at x 2, is in range but gets
    // no coolant.
    SteamGeneratorBlockEntity far = generator(20), near = place(2, 0, 0, state(STEAM_GENERATOR));
    assertTrue(tooltip(near).endsWith("Status: No coolant"));
    run(far, 100);
    assertEquals("Steam Generator\nCoolant temperature: -\nHot coolant: 2000 mB\nCold coolant: 2000 mB\n"
        + "Hot liquid: 0 mB\nOutput: 0 / 400 mB/s\nStatus: No reactor in range", tooltip(far));
    // With the reactor gone, hot coolant alone yields no hot liquid.
    level.removeBlock(new BlockPos(0, 0, 0), false);
    near.getHandler(null).fill(stack(PRIMARY_COOLANT_HOT, 1000), EXECUTE);
    tick(100);
    assertTrue(liquid(near) == 0 && tooltip(near).contains("Coolant temperature: -"));
  }

  @Test
  void temperatureFactorIsZeroAtBoilingAndNegativeBelow() {
    // With a 300 °C reference: 300 gives 1, 100 gives 0, 50 gives (50 − 100) / 200 = −0.25.
    assertTrue(ChainMath.temperatureFactor(300, 300) == 1 && ChainMath.temperatureFactor(100, 300) == 0
        && ChainMath.temperatureFactor(50, 300) < 0);
  }

  @Test
  void generatorTakesHotCoolantAndDrainsHotLiquidBeforeColdCoolant() {
    // Cold coolant then stays in the generator instead of going back to the reactor.
    Config.GENERATOR_DIRECT_RETURN.set(false);
    SteamGeneratorBlockEntity generator = generator(2);
    tick(60);
    run(generator, 100);
    IFluidHandler handler = generator.getHandler(Direction.EAST);
    assertEquals(0, handler.fill(stack(PRIMARY_COOLANT_COLD, 100), EXECUTE));
    // The first drain gives hot liquid, the second 2000 mB of cold coolant.
    assertEquals(HOT_LIQUID.get(), handler.drain(4000, EXECUTE).getFluid());
    assertEquals(stack(PRIMARY_COOLANT_COLD, 2000), handler.drain(4000, EXECUTE));
  }

  @Test
  void generatorPushesColdCoolantAwayFromTheFaceThatFedIt() {
    SteamGeneratorBlockEntity generator = place(0, 0, 0, state(STEAM_GENERATOR));
    place(1, 0, 0, state(AllBlocks.FLUID_TANK));
    place(0, 1, 0, state(AllBlocks.FLUID_TANK));
    tick(60);
    // Fed hot coolant through its east face, with tanks on the east face and on top.
    generator.getHandler(Direction.EAST).fill(stack(PRIMARY_COOLANT_HOT, 1000), EXECUTE);
    tick(10);
    // Cold coolant goes to the tank above, not back out the east face.
    assertTrue(in(1, 0, 0).isEmpty() && in(0, 1, 0).getAmount() == 1000);
  }

  @Test
  void generatorPoursHotLiquidIntoLeadTanksAndPipesOnly() {
    SteamGeneratorBlockEntity generator = generator(2);
    place(3, 0, 0, state(LEAD_TANK));
    place(2, 1, 0, state(AllBlocks.FLUID_TANK));
    run(generator, 200);
    // The lead tank east gets hot liquid; the Create tank above gets none.
    assertTrue(in(3, 0, 0).getAmount() > 0 && in(2, 1, 0).isEmpty());
    // An entity with a FluidTransportBehaviour, as pipes have, counts as taking hot liquid.
    assertTrue(SteamGeneratorBlockEntity.acceptsHotLiquid(new FluidTankBlockEntity(null, null, null) {
      @Override
      public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(new FluidTransportBehaviour(this) {});
      }
    }));
  }
}
