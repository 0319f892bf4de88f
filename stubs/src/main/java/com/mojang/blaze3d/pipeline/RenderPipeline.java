/* Stand-in for the host's RenderPipeline: here only a named token saying how a draw is made. */
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
