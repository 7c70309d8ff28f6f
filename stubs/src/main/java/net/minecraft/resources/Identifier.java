// Stand-in for Minecraft (not served here): a namespaced id.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public record Identifier(String namespace, String path) {
  /**
   * A bad id throws from inside the codec. Minecraft's identifier codec returns an error result
   * instead.
   */
  public static final Codec<Identifier> CODEC = Codec.STRING.xmap(Identifier::parse, Identifier::toString);
  public Identifier {
    if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]*")) throw new IllegalArgumentException("Bad id " + namespace + ":" + path);
  }
  public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }
  public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }
  public static Identifier parse(String id) {
    int colon = id.indexOf(':');
    return colon < 0 ? withDefaultNamespace(id) : new Identifier(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
  }
  public static Identifier tryParse(String id) {
    try {
      return parse(id);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
  public String getNamespace() { return namespace; }
  public String getPath() { return path; }
  public String toString() { return namespace + ":" + path; }
}
