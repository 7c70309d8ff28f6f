// Stand-in for Minecraft (not served here): plays sounds; silent here.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) { }
}
