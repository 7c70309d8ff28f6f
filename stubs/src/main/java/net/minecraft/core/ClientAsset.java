// Stand-in for Minecraft (not served here): an asset the client loads, by id.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public interface ClientAsset {
    Identifier id();

    interface Texture extends ClientAsset { Identifier texturePath(); }

    record ResourceTexture(Identifier id, Identifier texturePath) implements Texture {
        public ResourceTexture(Identifier id) {
            this(id, Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/" + id.getPath() + ".png"));
        }
    }
}
