// Stand-in for Minecraft (not served here): the saves folder and access to one world in it.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Dynamic;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public class LevelStorageSource {
    private final Path baseDir;

    public LevelStorageSource(Path baseDir) { this.baseDir = baseDir; }

    public Path getBaseDir() { return baseDir; }

    public boolean levelExists(String levelId) {
        return Files.isRegularFile(baseDir.resolve(levelId).resolve(LevelResource.LEVEL_DATA_FILE.id()));
    }

    public String findFreeId(String wanted) {
        String id = wanted;
        for (int i = 1; Files.exists(baseDir.resolve(id)); i++) id = wanted + " (" + i + ")";
        return id;
    }

    public LevelStorageAccess createAccess(String levelId) throws IOException { return new LevelStorageAccess(levelId); }

    public class LevelStorageAccess implements AutoCloseable {
        private final String levelId;
        private final Path levelDir;

        /**
         * No session.lock is taken, unlike Minecraft, which locks the world folder and refuses a
         * second access.
         */
        LevelStorageAccess(String levelId) throws IOException {
            this.levelId = levelId;
            this.levelDir = Files.createDirectories(baseDir.resolve(levelId).toAbsolutePath().normalize());
        }

        public String getLevelId() { return levelId; }

        public Path getLevelPath(LevelResource resource) { return levelDir.resolve(resource.id()).normalize(); }

        public Dynamic<?> getDataTag() throws IOException {
            return new Dynamic<Tag>(NbtOps.INSTANCE, NbtIo.readCompressed(getLevelPath(LevelResource.LEVEL_DATA_FILE), NbtAccounter.unlimitedHeap()));
        }

        public WorldData readWorldData() throws IOException { return WorldData.parse((CompoundTag) getDataTag().getValue()); }

        public LevelSummary getSummary(Dynamic<?> dataTag) {
            return new LevelSummary(levelId, WorldData.parse((CompoundTag) dataTag.getValue()));
        }

        /**
         * Writes level.dat in place, without the level.dat_old backup Minecraft keeps.
         */
        public void saveDataTag(WorldData data) throws IOException {
            NbtIo.writeCompressed(data.save(), getLevelPath(LevelResource.LEVEL_DATA_FILE));
        }

        /**
         * Does nothing, while Minecraft's close releases the folder lock.
         */
        @Override
        public void close() { }

        public void safeClose() { close(); }
    }
}
