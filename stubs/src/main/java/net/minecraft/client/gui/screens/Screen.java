/*
 * Stand-in for the host's Screen: a full-window view with widgets. Its background pass draws the
 * panorama and menu background outside a world and the transparent background and menu background
 * in one; its render pass draws its renderables. Input goes to the widgets, and Escape closes it
 * when shouldCloseOnEsc allows.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called by the host when the screen is shown or resized. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        children.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    protected void repositionElements() {
        init(minecraft, width, height);
    }

    public void tick() {
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public boolean isPauseScreen() {
        return true;
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (minecraft.level == null) {
            extractPanorama(graphics, partialTick);
        } else {
            extractTransparentBackground(graphics);
        }
        extractMenuBackground(graphics);
    }

    protected void extractPanorama(GuiGraphicsExtractor graphics, float partialTick) {
        // A fixed two-colour gradient, where the game draws its rotating panorama images.
        graphics.fillGradient(0, 0, width, height, 0xFF6A8CB8, 0xFF2A3C58);
    }

    protected void extractMenuBackground(GuiGraphicsExtractor graphics) {
        extractMenuBackground(graphics, 0, 0, width, height);
    }

    protected void extractMenuBackground(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        // A flat translucent fill, where the game draws a menu background texture.
        graphics.fill(x, y, x + width, y + height, 0x60000000);
    }

    public void extractTransparentBackground(GuiGraphicsExtractor graphics) {
        graphics.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : renderables) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                if (focused != null && focused != child) focused.setFocused(false);
                focused = child;
                child.setFocused(true);
                dragging = event.button() == 0;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        dragging = false;
        return focused != null && focused.mouseReleased(event);
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return focused != null && dragging && focused.mouseDragged(event, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiEventListener child : children) {
            if (child.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        }
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        // Only Escape is handled here; the game's screen also moves focus between widgets with Tab
        // and the arrow keys.
        if (event.isEscape() && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean keyReleased(KeyEvent event) {
        return focused != null && focused.keyReleased(event);
    }

    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }
}
