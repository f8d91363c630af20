// Stand-in for Fotoapparat's Flash: the flash modes of the stand-in camera.
package io.fotoapparat.parameter;

public enum Flash {
    Off,
    Torch
}
