package unnamed;

/**
 * The grid's chosen index, read by the pager when it starts.
 */
public class GifSelectionState {
    /**
     * Process-wide and never saved; a new process starts at 0.
     */
    public static int selectedIndex;
}
