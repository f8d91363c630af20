// Stand-in for Fotoapparat's LensPosition: the stand-in has a back camera only.
package io.fotoapparat.characteristic;

public enum LensPosition {
    Back
}
