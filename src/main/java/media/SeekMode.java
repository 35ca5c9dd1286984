package media;

/** Absolute seeks go to a position; relative ones move by an offset from the current one. */
public enum SeekMode {
    Absolute,
    Relative
}
