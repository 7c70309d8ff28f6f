package com.daltelio.parallel.client;

import static org.lwjgl.system.MemoryUtil.NULL;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;

import org.lwjgl.sdl.SDLDialog;
import org.lwjgl.sdl.SDL_DialogFileCallback;
import org.lwjgl.system.MemoryUtil;

/**
 * Opens the platform's native file dialog through SDL.
 */
public final class SkinFileDialog {
    private SkinFileDialog() {}

    /**
     * Shows a file picker and hands the chosen path to {@code onPick} on the
     * main thread. Nothing is called if it is cancelled.
     *
     * <p>The callback frees itself on the main thread once it has run.</p>
     */
    public static void open(Consumer<Path> onPick) {
        Minecraft minecraft = Minecraft.getInstance();
        // The lambda cannot refer to the callback object it creates, so it reaches it through this
        // reference. The reference is set before the dialog opens.
        AtomicReference<SDL_DialogFileCallback> self = new AtomicReference<>();

        SDL_DialogFileCallback callback = SDL_DialogFileCallback.create((userdata, fileList, filter) -> {
            String picked = null;
            // SDL passes NULL on error. On cancel it passes a list whose first entry is NULL, or
            // an empty path (its zenity backend). Only the first path of the list is used.
            if (fileList != NULL) {
                long first = MemoryUtil.memGetAddress(fileList);
                if (first != NULL && MemoryUtil.memGetByte(first) != 0) picked = MemoryUtil.memUTF8(first);
            }

            String path = picked;
            // SDL may call this from another thread, so the free and onPick both run on the game
            // thread.
            minecraft.execute(() -> {
                // getAndSet(null) means the callback can be freed at most once.
                SDL_DialogFileCallback done = self.getAndSet(null);
                if (done != null) done.free();
                if (path != null) onPick.accept(Path.of(path));
            });
        });

        self.set(callback);

        // No filters, no default location, one file only.
        SDLDialog.SDL_ShowOpenFileDialog(
            callback, NULL, minecraft.getWindow().handle(),
            null, (CharSequence) null, false
        );
    }
}
