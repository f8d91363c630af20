// Stand-in for Fotoapparat's Frame: one preview frame; the stand-in's frames carry no image data.
package io.fotoapparat.preview;

public final class Frame {
}
