/* Stand-in for the host's RenderPipeline: here only a named token saying how a draw is made. */
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {
    private final String name;

    public RenderPipeline(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
