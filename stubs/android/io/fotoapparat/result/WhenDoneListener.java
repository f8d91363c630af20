// Stand-in for Fotoapparat's WhenDoneListener: receives a pending result, null when there is none.
package io.fotoapparat.result;

public interface WhenDoneListener<T> {
    void whenDone(T result);
}
