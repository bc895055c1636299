// Stand-in for Minecraft's EditBox (the game is not available here): plain behaviour.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/** A one-line text field; typing appends, Backspace (GLFW 259) removes the last character. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    @Nullable private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!isFocused() || !active) return false;
        // Unlike the game, which also refuses the section sign (§), every printable character is
        // accepted here.
        if (c >= ' ' && c != 127 && value.length() < maxLength) value += c;
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        if (!isFocused() || !active || key != 259) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        g.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        g.fill(x, y, x + width, y + height, 0xFF000000);
        int ty = y + (height - 8) / 2;
        // Shows the end of a value longer than the box.
        int fit = Math.max(0, (width - 8) / Font.ADVANCE);
        String shown = value.length() > fit ? value.substring(value.length() - fit) : value;
        if (value.isEmpty() && hint != null) g.drawString(font, hint, x + 4, ty, 0xFF808080, false);
        else g.drawString(font, shown + (isFocused() ? "_" : ""), x + 4, ty, 0xFFE0E0E0, true);
    }
}
