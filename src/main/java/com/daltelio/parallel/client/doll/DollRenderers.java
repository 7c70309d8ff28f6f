package com.daltelio.parallel.client.doll;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.LayerDefinitions;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.player.PlayerModelType;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

/**
 * The player renderers the doll submits, baked against vanilla's own layer
 * definitions rather than the client's model set.
 */
public final class DollRenderers {
    /**
     * Null until rebuild first runs. Until then forModel returns null and the doll falls back to
     * vanilla entity drawing.
     */
    private static volatile @Nullable Map<PlayerModelType, ? extends AvatarRenderer<?>> renderers;

    private DollRenderers() {
    }

    public static void rebuild(Function<EntityModelSet, Map<PlayerModelType, ? extends AvatarRenderer<?>>> makeRenderers) {
        // Each rebuild bakes from a fresh copy of vanilla's layer roots, so layers swapped in the
        // client's model set do not reach the doll.
        renderers = makeRenderers.apply(new VanillaModels(ImmutableMap.copyOf(LayerDefinitions.createRoots())));
    }

    /**
     * The vanilla player renderers for the given context.
     */
    public static Map<PlayerModelType, ? extends AvatarRenderer<?>> avatarRenderers(EntityRendererProvider.Context context) {
        return EntityRenderers.createAvatarRenderers(context);
    }

    /**
     * The renderer for a model type, or null when none has been built for it.
     */
    public static @Nullable AvatarRenderer<?> forModel(PlayerModelType model) {
        // Read once into a local, so a concurrent rebuild cannot swap or clear the map between the
        // null check and the lookup.
        Map<PlayerModelType, ? extends AvatarRenderer<?>> current = renderers;
        return current == null ? null : current.get(model);
    }

    /**
     * A model set that bakes vanilla's layer roots and rejects any other layer.
     */
    private static final class VanillaModels extends EntityModelSet {
        private final Map<ModelLayerLocation, LayerDefinition> roots;

        VanillaModels(Map<ModelLayerLocation, LayerDefinition> roots) {
            super(roots);
            // Kept here because bakeLayer is overridden to read only these roots.
            this.roots = roots;
        }

        @Override
        public @NonNull ModelPart bakeLayer(@NonNull ModelLayerLocation location) {
            LayerDefinition layer = roots.get(location);
            if (layer == null) {
                // Throws instead of baking an empty part. A renderer that needs a layer vanilla
                // does not define fails inside rebuild, and the previous map stays in place.
                throw new IllegalArgumentException("No model for layer " + location);
            }

            return layer.bakeRoot();
        }
    }
}
