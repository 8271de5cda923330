package com.example.goingnuclear.radiation;

/** Something that gives off radiation. */
public interface RadioactiveSource {
  RadioSources.Emission emission();
}
