/*
 * Shows download progress and then a finished or error message with a quit button. Downloader
 * writes title, stage, throwable and doneWorking on the client thread, and each render call reads
 * them. While doneWorking is false it draws title and stage; once it is true, the title is rebuilt
 * each frame from throwable.
 */
package com.norderex.givemod;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.chat.NarratorChatListener;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

public class DownloadingScreen extends Screen
{
    /**
     * Public so Downloader can set the heading; it is overwritten each frame once doneWorking is
     * set.
     */
    public StringTextComponent title = new StringTextComponent("");
    public StringTextComponent stage = new StringTextComponent("");

    /**
     * Set by Downloader when the job ends with an error, or when files other than packs were
     * downloaded.
     */
    public boolean doneWorking;
    /**
     * Non-null only when the job failed; its message is appended to the error title.
     */
    public Throwable throwable;

    public DownloadingScreen()
    {
        super(NarratorChatListener.field_216868_a);
    }

    @Override
    public void func_230430_a_(MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks)
    {
        this.func_231165_f_(0);
        if (this.doneWorking)
        {
            if (this.throwable != null)
            {
                // The error text includes the throwable's message, so the cause is shown to the
                // user.
                this.title = new StringTextComponent(TextFormatting.RED.toString() + TextFormatting.BOLD + "Có lỗi khi tải tệp, kiểm tra lại MẠNG hoặc bật 4G để tải.\n" + TextFormatting.GREEN + TextFormatting.UNDERLINE + "Liên hệ AD trên Discord để nhận hỗ trợ.\n" + this.throwable.getMessage());
            }
            else
            {
                this.title = new StringTextComponent("Cập nhật xong rồi, mở lại game nha.");
            }
            func_238472_a_(matrixStack, this.field_230712_o_, this.title, this.field_230708_k_ / 2, 70, Color.GREEN.getRGB());
            // The button is added only while field_230710_m_ is empty, so repeated frames do not
            // add duplicates.
            if (this.field_230710_m_.isEmpty())
            {
                Button exitButton = new Button(0, 0, 150, 20, new StringTextComponent("Thoát game rồi mở lại"), action -> Minecraft.func_71410_x().func_71400_g());
                // Centers the button: with a width of 400 and a button width of 150, x = 200 − 75
                // = 125.
                exitButton.field_230690_l_ = this.field_230708_k_ / 2 - exitButton.func_230998_h_() / 2;
                exitButton.field_230691_m_ = this.field_230709_l_ / 2 - exitButton.func_238483_d_() / 2;
                this.func_230480_a_(exitButton);
            }
        }
        else
        {
            // Title and stage are drawn 20 pixels apart, centered horizontally.
            func_238472_a_(matrixStack, this.field_230712_o_, title, field_230708_k_ / 2, 70, Color.WHITE.getRGB());
            func_238472_a_(matrixStack, this.field_230712_o_, stage, field_230708_k_ / 2, 90, Color.GREEN.getRGB());
        }
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);
    }
}
