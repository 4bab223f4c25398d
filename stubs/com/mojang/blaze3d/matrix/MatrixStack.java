// Stand-in for Minecraft's MatrixStack: nothing is really rendered.
package com.mojang.blaze3d.matrix;

public class MatrixStack
{
}
