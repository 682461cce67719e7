package app.hotline.network;

/**
 * Status of a resource.
 */
public enum Status {
    /**
     * Used by both Resource and ResourceUpdate. It is part of Resource equality, so changing
     * status alone counts as a new value.
     */
    SUCCESS,
    ERROR,
    LOADING
}
