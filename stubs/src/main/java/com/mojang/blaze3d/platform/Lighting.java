// Stand-in for Minecraft (not served here): the light set up before drawing; remembers the last entry.
package com.mojang.blaze3d.platform;

public class Lighting {
    public enum Entry { LEVEL, ENTITY_IN_UI }

    private Entry current = Entry.LEVEL;

    public void setupFor(Entry entry) { current = entry; }
    public Entry current() { return current; }
}
