/*
 * Holds one grid column's header text and its pixel width, e.g. a total of 600 with "25%" gives
 * 150.
 */
package me.ele.qichat.ui.examine;

class GridColumn {
    String name;
    int width;

    public GridColumn(String name, String percentage, int width) {
        this.name = name;
        this.width = (int) (width * MyGridLayout.percentToDouble(percentage));
    }

    public void setName(String name) {
        this.name = name;
    }

}
