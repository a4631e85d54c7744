package com.norvomex.main.common.animation;

/**
 * Callbacks of a movie clip: a frame script, and being added to or removed from the stage.
 */
public class MovieClipEvent {
    public interface OnFrameHandler {
        void handle();
    }

    public interface OnAddToStage {
        void handle();
    }

    public interface OnRemoveFromStage {
        void handle();
    }
}
