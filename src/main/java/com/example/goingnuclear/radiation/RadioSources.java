package com.example.goingnuclear.radiation;

public final class RadioSources {
  private RadioSources() {}

  /** What a source gives off: its activity and each kind of radiation. */
  public record Emission(double activity, double alpha, double beta, double gamma, double neutron, boolean airborne) {
    public static final Emission NONE = new Emission(0, 0, 0, 0, 0, false);
  }
}
