package com.daltelio.parallel.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.daltelio.parallel.ParallelPlayers;
import com.daltelio.parallel.character.CharacterMeta;
import com.daltelio.parallel.character.CharacterSkin;
import com.daltelio.parallel.config.ServerConfig;
import com.daltelio.parallel.mixin.client.SkinTextureDownloaderAccessor;
import com.daltelio.parallel.network.CharacterPayloads;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.ClientAsset;
import net.minecraft.core.ClientAsset.ResourceTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves which skin a character plays, turning preset choices and uploaded skins into
 * real {@link PlayerSkin}s on top of the account skin.
 */
public final class CharacterSkins {
    /**
     * Named by the mod id, so these warnings land under the same logger name as the mod's others.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ParallelPlayers.MOD_ID);

    /** Where the editor's draft is registered; not tied to a character id. */
    private static final Identifier DRAFT_TEXTURE =
            Identifier.fromNamespaceAndPath(ParallelPlayers.MOD_ID, "textures/draft/skin.png");

    /**
     * Textures of the local characters' custom skins, by character id; an entry stays until
     * invalidate drops it.
     */
    private static final Map<UUID, ResourceTexture> CUSTOM = new HashMap<>();
    /** The skin other players wear, by player, as announced by the server. */
    private static final Map<UUID, CharacterSkin> OTHERS = new HashMap<>();

    /**
     * The content hashes of the custom skins other players wear, once known. The images
     * themselves are shared between players by content, so two players with the same skin
     * load it once.
     */
    private static final Map<UUID, String> OTHER_HASHES = new HashMap<>();

    /**
     * Shared textures, by content hash. Not keyed by player id: two players wearing the
     * same skin get the same texture.
     */
    private static final Map<String, ResourceTexture> BY_HASH = new HashMap<>();

    /** Hashes that have been looked up, including those answered. Reset per server. */
    private static final Set<String> LOOKED_UP = new HashSet<>();

    /**
     * Where received images are kept between sessions. The hash is the key and the bytes
     * are only trusted after re-hashing, so a stale or tampered file is just refetched.
     */
    private static final Path CACHE_DIR = FabricLoader.getInstance()
            .getGameDir().resolve("parallel").resolve("skin_cache");

    private CharacterSkins() {}

    /** The skin a character plays; {@code account} supplies the cape and elytra. */
    public static PlayerSkin resolve(CharacterMeta meta, PlayerSkin account) {
        CharacterSkin choice = meta.skinChoice();
        if (choice.isPreset()) {
            return preset(choice, account);
        }
        if (choice.isCustom()) {
            ResourceTexture texture = customTexture(meta.id());
            if (texture != null) {
                return with(texture, choice.slim(), account);
            }
        }
        return account; // the account skin when the custom image is missing or broken
    }

    /** The skin of the character the local player plays on the server, the account's otherwise. */
    public static PlayerSkin forServerCharacter(PlayerSkin account) {
        return ClientCharacterSync.playingAs()
                .flatMap(id -> ParallelPlayers.characters().get(id))
                .map(meta -> resolve(meta, account))
                .orElse(account);
    }

    /** The skin another player wears, as announced by the server. */
    public static PlayerSkin forOtherPlayer(UUID player, PlayerSkin account) {
        CharacterSkin choice = OTHERS.get(player);
        if (choice == null) {
            return account;
        }
        if (choice.isPreset()) {
            return preset(choice, account);
        }
        // No hash is stored for a preset, and one without an image never reaches OTHERS, so a null
        // hash here falls back to the account skin.
        String hash = OTHER_HASHES.get(player);
        ResourceTexture texture = hash == null ? null : sharedTexture(hash);
        return texture != null ? with(texture, choice.slim(), account) : account;
    }

    /**
     * Records the skin another player wears, as announced by the server. A custom skin
     * whose image is missing is kept out of the map, so the account skin shows instead.
     */
    public static void setOtherPlayer(UUID player, @Nullable CharacterSkin skin, @Nullable String image) {
        // Both maps are cleared first, so a switch from custom to preset or to nothing leaves no
        // old hash behind.
        OTHERS.remove(player);
        OTHER_HASHES.remove(player);
        if (skin == null || (skin.isCustom() && image == null)) {
            return;
        }
        OTHERS.put(player, skin);
        if (skin.isCustom()) {
            OTHER_HASHES.put(player, image);
        }
    }

    /**
     * The texture for a shared hash. The first encounter either loads it from the local
     * cache or asks the server for it; later encounters reuse the texture.
     */
    @Nullable
    private static ResourceTexture sharedTexture(String hash) {
        ResourceTexture loaded = BY_HASH.get(hash);
        // Set.add is false for a hash already seen, so each hash is read from disk or requested at
        // most once per server, even if no answer ever comes.
        if (loaded == null && LOOKED_UP.add(hash)) {
            byte[] cached = readCached(hash);
            if (cached != null && load(hash, cached)) {
                return BY_HASH.get(hash);
            }
            // A server without the request channel is never asked; the hash stays looked up, so
            // the account skin shows until the next server.
            if (ClientPlayNetworking.canSend(CharacterPayloads.SkinRequest.TYPE)) {
                ClientPlayNetworking.send(new CharacterPayloads.SkinRequest(hash));
            }
            return null;
        }
        return loaded;
    }

    /**
     * Only takes images this client asked for and hasn't loaded yet; unrequested or repeated
     * images are dropped.
     */
    public static void receiveImage(String hash, byte[] png) {
        if (!LOOKED_UP.contains(hash) || BY_HASH.containsKey(hash)) {
            return;
        }
        // The bytes must hash to the key they came under, and the file is cached only after it
        // also decoded, so the cache holds only images that loaded.
        if (CharacterSkin.hash(png).equals(hash) && load(hash, png)) {
            writeCached(hash, png);
        }
    }

    /** Registers an image under its hash, reporting whether it decoded. */
    private static boolean load(String hash, byte[] png) {
        try {
            Identifier textureId =
                    Identifier.fromNamespaceAndPath(ParallelPlayers.MOD_ID, "textures/skins/" + hash + ".png");
            // Registration comes before the map entry, so a failed decode leaves nothing under the
            // hash.
            register(textureId, decode(png));
            BY_HASH.put(hash, texture(textureId));
            return true;
        } catch (IOException e) {
            LOGGER.warn("Ignoring skin image {}", hash, e);
            return false;
        }
    }

    private static byte @Nullable [] readCached(String hash) {
        Path file = CACHE_DIR.resolve(hash + ".png");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            byte[] png = Files.readAllBytes(file);
            // A file whose bytes don't match its name is ignored here and overwritten when the
            // server's copy arrives.
            return CharacterSkin.hash(png).equals(hash) ? png : null;
        } catch (IOException e) {
            LOGGER.warn("Could not read cached skin {}", hash, e);
            return null;
        }
    }

    private static void writeCached(String hash, byte[] png) {
        Path file = CACHE_DIR.resolve(hash + ".png");
        // Writing beside the target and then moving keeps a half-written file from ever carrying
        // the final name.
        Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
        try {
            Files.createDirectories(CACHE_DIR);
            Files.write(tmp, png);
            try {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException e) {
                // Some file systems can't move atomically; a plain replace still avoids a partial
                // file under the final name.
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            LOGGER.warn("Could not cache skin {}", hash, e);
        }
    }

    /** Runs on joining and leaving a server, so a stale skin from one server is never shown in another. */
    public static void clearOtherPlayers() {
        OTHERS.clear();
        OTHER_HASHES.clear();
        // Cleared so hashes are looked up again on the next server.
        LOOKED_UP.clear();
        // Textures are released before the map is emptied, otherwise their ids would be lost while
        // still registered.
        for (ResourceTexture texture : BY_HASH.values()) {
            Minecraft.getInstance().getTextureManager().release(texture.id());
        }
        BY_HASH.clear();
    }

    /** The skin the active character plays, the account's when nothing is played. */
    public static PlayerSkin forActiveCharacter(PlayerSkin account) {
        // With characters off on this server, the account skin is always used.
        if (!ServerConfig.get().charactersEnabled) {
            return account;
        }
        return ParallelPlayers.activeCharacter().get()
                .flatMap(id -> ParallelPlayers.characters().get(id))
                .map(meta -> resolve(meta, account))
                .orElse(account);
    }

    /** A vanilla preset skin. */
    public static PlayerSkin preset(CharacterSkin choice, PlayerSkin account) {
        String model = choice.slim() ? "slim" : "wide";
        // For example, a slim choice gives minecraft:entity/player/slim/ followed by the choice
        // id.
        Identifier id = Identifier.withDefaultNamespace("entity/player/" + model + "/" + choice.id());
        return with(new ResourceTexture(id), choice.slim(), account);
    }

    /** The editor's preview, or null when no draft is loaded. */
    @Nullable
    public static PlayerSkin draft(boolean slim, PlayerSkin account) {
        // Only a texture registered by loadDraft counts as a draft; anything else under this id
        // means no draft.
        if (Minecraft.getInstance().getTextureManager().getTexture(DRAFT_TEXTURE) instanceof DynamicTexture) {
            return with(texture(DRAFT_TEXTURE), slim, account);
        }
        return null;
    }

    /**
     * Loads the editor draft from picked file bytes. The file is only recognized by what
     * it decodes to, so a renamed text file fails as well as a corrupted image.
     */
    public static Optional<MutableComponent> loadDraft(byte[] png) {
        try {
            register(DRAFT_TEXTURE, decode(png));
            return Optional.empty();
        } catch (IOException e) {
            // When decoding failed but no specific problem is found, the player is told the file
            // is not a PNG.
            return Optional.of(CharacterSkin.imageProblem(png)
                    .map(problem -> Component.translatable(problem.translationKey()))
                    .orElseGet(() -> Component.translatable(CharacterSkin.ImageProblem.NOT_PNG.translationKey())));
        }
    }

    /**
     * Dropping the entry makes the next resolve read the image again; releasing frees the old
     * texture under the same id.
     */
    public static void invalidate(UUID id) {
        CUSTOM.remove(id);
        Minecraft.getInstance().getTextureManager().release(customId(id));
    }

    /**
     * A success is remembered, a failure is not, so a later call tries to load the image again.
     */
    @Nullable
    private static ResourceTexture customTexture(UUID id) {
        ResourceTexture loaded = CUSTOM.get(id);
        if (loaded != null) {
            return loaded;
        }
        try {
            byte[] png = ParallelPlayers.characters().skinImage(id);
            if (png == null) {
                return null;
            }
            Identifier textureId = customId(id);
            register(textureId, decode(png));
            ResourceTexture texture = texture(textureId);
            CUSTOM.put(id, texture);
            return texture;
        } catch (IOException | UncheckedIOException e) {
            // A missing or unreadable image falls back to the account skin instead of crashing the frame.
            LOGGER.warn("Could not load the skin of character {}", id, e);
            return null;
        }
    }

    /** Validates the image, then lets vanilla process legacy skins. */
    private static NativeImage decode(byte[] png) throws IOException {
        // Checked before decoding so a bad file fails with a named problem rather than whatever
        // the decoder throws.
        Optional<CharacterSkin.ImageProblem> problem = CharacterSkin.imageProblem(png);
        if (problem.isPresent()) {
            throw new IOException("Not a valid skin image: " + problem.get());
        }
        NativeImage image = NativeImage.read(png);
        try {
            return SkinTextureDownloaderAccessor.parallel$processLegacySkin(image, "parallel skin");
        } catch (IllegalStateException e) {
            throw new IOException(e);
        }
    }

    /** Only registers a texture. */
    private static void register(Identifier id, NativeImage image) {
        Minecraft.getInstance().getTextureManager().register(id,
                new DynamicTexture(() -> "parallel skin", image));
    }

    private static Identifier customId(UUID id) {
        return Identifier.fromNamespaceAndPath(ParallelPlayers.MOD_ID, "textures/characters/" + id + ".png");
    }

    private static ResourceTexture texture(Identifier path) {
        // The same id serves as both the asset id and the texture path.
        return new ResourceTexture(path, path);
    }

    private static PlayerSkin with(ClientAsset.Texture body, boolean slim, PlayerSkin account) {
        return new PlayerSkin(body, account.cape(), account.elytra(),
                slim ? PlayerModelType.SLIM : PlayerModelType.WIDE, true);
    }
}
