// Stand-in for Forge's eventbus EventPriority, written for this mod's host; not the real class.
package net.minecraftforge.eventbus.api;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
