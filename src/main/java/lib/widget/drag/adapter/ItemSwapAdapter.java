package lib.widget.drag.adapter;

/**
 * Adapter of a drag-sortable list: swaps two items while one is dragged over the other.
 */
public interface ItemSwapAdapter {

    void swapItems(int positionOne, int positionTwo);
}
