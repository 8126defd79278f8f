/*
 * Groups the item model type that list screens display.
 */
package ui.presenter;

/**
 * Data of a list screen; ItemModel is what ListScreen.showItems shows.
 */
public class ListData {

    public static class ItemModel {
    }
}
