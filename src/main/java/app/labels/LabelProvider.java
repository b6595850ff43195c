/*
 * Supplies the text of the fast scroller's bubble for a row, given its adapter position.
 */
package app.labels;

/**
 * Gives the short label that the fast scroller's bubble shows for a row.
 */
public interface LabelProvider {
    String getLabel(int position);
}
