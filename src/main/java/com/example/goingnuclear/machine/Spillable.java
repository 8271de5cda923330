package com.example.goingnuclear.machine;

/** A machine holding radioactive fluid that could spill out. */
public interface Spillable {
  /** mB of radioactive fluid held. */
  int radioactiveVolume();
}
