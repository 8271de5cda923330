// NeoForge stand-in: values hold their defaults until set.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
  public static class Builder {
    public Builder comment(String... comment) { return this; }
    /**
     * The range is ignored here; NeoForge corrects loaded values outside it.
     */
    public IntValue defineInRange(String path, int value, int min, int max) { return add(new IntValue(), value); }
    public DoubleValue defineInRange(String path, double value, double min, double max) { return add(new DoubleValue(), value); }
    public BooleanValue define(String path, boolean value) { return add(new BooleanValue(), value); }

    private <T, V extends ConfigValue<T>> V add(V v, T value) {
      v.value = value;
      return v;
    }

    public ModConfigSpec build() { return new ModConfigSpec(); }
  }

  public static class ConfigValue<T> {
    T value;

    public T get() { return value; }
    public void set(T value) { this.value = value; }
  }

  public static class IntValue extends ConfigValue<Integer> {}
  public static class DoubleValue extends ConfigValue<Double> {}
  public static class BooleanValue extends ConfigValue<Boolean> {}
}
