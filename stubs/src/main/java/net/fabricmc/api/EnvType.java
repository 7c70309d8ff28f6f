// Stand-in for Fabric Loader (not served here): the side a game instance runs.
package net.fabricmc.api;

public enum EnvType { CLIENT, SERVER }
