/* Stand-in for the host's RenderPipelines: the pipeline tokens the GUI draws with. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    private RenderPipelines() {}

    /** Textured, alpha-blended GUI quads (what GuiGraphicsExtractor.blit draws). */
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline("gui_textured");
}
