// Stand-in for Minecraft's MobEffect: only its identity matters to the mod.
package net.minecraft.world.effect;

public class MobEffect {}
