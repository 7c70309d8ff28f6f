// Stand-in for Mojang authlib (not served here): a player account's id and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
