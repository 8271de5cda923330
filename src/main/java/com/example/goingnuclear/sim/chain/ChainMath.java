package com.example.goingnuclear.sim.chain;

public final class ChainMath {
  private ChainMath() {}

  /** 1 at {@code refC}, 0 at water's boiling point (100 °C), negative below it. */
  public static double temperatureFactor(double celsius, double refC) {
    return (celsius - 100.0) / (refC - 100.0);
  }
}
