// Minecraft stand-in.
package net.minecraft;

/**
 * Only seven of vanilla's formats.
 */
public enum ChatFormatting { WHITE, GRAY, AQUA, RED, GREEN, YELLOW, GOLD }
