// Stand-in for Fotoapparat's FrameProcessor: receives preview frames.
package io.fotoapparat.preview;

public interface FrameProcessor {
    void process(Frame frame);
}
