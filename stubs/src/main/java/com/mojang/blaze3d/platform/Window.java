// Stand-in for Minecraft (not served here): the game window, an SDL window so native dialogs have a parent.
package com.mojang.blaze3d.platform;

import static org.lwjgl.sdl.SDLEvents.SDL_PollEvent;
import static org.lwjgl.sdl.SDLInit.SDL_INIT_VIDEO;
import static org.lwjgl.sdl.SDLInit.SDL_Init;
import static org.lwjgl.sdl.SDLInit.SDL_QuitSubSystem;
import static org.lwjgl.sdl.SDLVideo.SDL_CreateWindow;
import static org.lwjgl.sdl.SDLVideo.SDL_DestroyWindow;
import static org.lwjgl.sdl.SDLVideo.SDL_WINDOW_RESIZABLE;

import org.lwjgl.sdl.SDLError;
import org.lwjgl.sdl.SDL_Event;
import org.lwjgl.system.MemoryStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Nothing is drawn in it. SDL is set up on the first pollEvents, on the client's main thread. */
public final class Window {
    private static final Logger LOGGER = LoggerFactory.getLogger("Window");
    private boolean started;
    private boolean video;
    private long handle;

    /** The SDL window, 0 without a display. */
    public long handle() {
        return handle;
    }

    /** Called every tick on the main thread: starts SDL video once, then drains SDL's events. */
    public void pollEvents() {
        if (!started) {
            started = true;
            try {
                video = SDL_Init(SDL_INIT_VIDEO);
                if (video) {
                    handle = SDL_CreateWindow("Minecraft", 854, 480, SDL_WINDOW_RESIZABLE);
                }
                if (handle == 0) {
                    LOGGER.warn("No SDL window ({}); the native file dialog can't open", SDLError.SDL_GetError());
                }
            } catch (Throwable e) {
                LOGGER.warn("SDL unavailable; the native file dialog can't open", e);
            }
        }
        if (!video) {
            return;
        }
        try (MemoryStack stack = MemoryStack.stackPush()) {
            SDL_Event event = SDL_Event.malloc(stack);
            while (SDL_PollEvent(event)) {
                // Only pumped, so SDL's dialogs and the window keep answering.
            }
        }
    }

    public void close() {
        if (handle != 0) {
            SDL_DestroyWindow(handle);
            handle = 0;
        }
        if (video) {
            SDL_QuitSubSystem(SDL_INIT_VIDEO);
            video = false;
        }
    }
}
