// Stand-in for Minecraft (not served here): the game window, an SDL window so native dialogs have a parent.
package com.mojang.blaze3d.platform;

import org.lwjgl.sdl.SDLError;
import org.lwjgl.sdl.SDLEvents;
import org.lwjgl.sdl.SDLInit;
import org.lwjgl.sdl.SDLVideo;
import org.lwjgl.sdl.SDL_Event;
import org.lwjgl.system.MemoryStack;
import org.slf4j.LoggerFactory;

/** SDL video starts on the first pollEvents (the client's main thread); nothing is drawn. */
public final class Window {
    private boolean started, video;
    private long handle;

    public long handle() {
        return handle;
    }

    public void pollEvents() {
        if (!started) {
            started = true;
            try {
                video = SDLInit.SDL_Init(SDLInit.SDL_INIT_VIDEO);
                if (video) handle = SDLVideo.SDL_CreateWindow("Minecraft", 854, 480, SDLVideo.SDL_WINDOW_RESIZABLE);
                if (handle == 0) LoggerFactory.getLogger("Window").warn("No SDL window ({}); the native file dialog can't open", SDLError.SDL_GetError());
            } catch (Throwable e) {
                LoggerFactory.getLogger("Window").warn("SDL unavailable; the native file dialog can't open", e);
            }
        }
        if (!video) return;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            SDL_Event event = SDL_Event.malloc(stack);
            while (SDLEvents.SDL_PollEvent(event)) {
                // Drained so the window and SDL's dialogs keep answering.
            }
        }
    }

    public void close() {
        if (handle != 0) SDLVideo.SDL_DestroyWindow(handle);
        if (video) SDLInit.SDL_QuitSubSystem(SDLInit.SDL_INIT_VIDEO);
        handle = 0;
        video = false;
    }
}
