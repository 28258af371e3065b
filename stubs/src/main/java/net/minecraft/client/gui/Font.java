// Stand-in for Minecraft's Font, handed to renders that draw text.
package net.minecraft.client.gui;

public class Font {}
