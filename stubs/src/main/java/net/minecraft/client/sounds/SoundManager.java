// Stand-in for Minecraft (not served here): plays sounds; here it only counts them.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public int played;
    public void play(SimpleSoundInstance sound) { played++; }
}
