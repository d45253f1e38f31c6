package cz.seltevex.callistics.model.refresh;

/**
 * Types of refresh operations.
 */
public enum RefreshType {
    /**
     * Only constant, so a switch over this enum has just one case to handle.
     */
    REFRESH_DATA
}
