// Stand-in for Minecraft (not served here): one option's value.
package net.minecraft.client;

public record OptionInstance<T>(T get) {
}
