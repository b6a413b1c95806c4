/*
 * Allocates a row-by-column grid held in static fields, so the latest instance replaces any
 * earlier grid, and passes its size to GameWorld.initGrid.
 */
package unnamed;

public final class GridMap
{

    private static int grid[][];
    private static int columns;
    private static int rows;

    static
    {
        int directionX[] = {1, 0, -1, 0};
        int directionY[] = {0, 1, 0, -1};
    }

    public GridMap(int rowCount, int columnCount)
    {
        grid = new int[rowCount][columnCount];
        // A row count below 2 throws before GameWorld is told anything.
        if (grid.length < 2)
        {
            throw new RuntimeException("the grid is at least 2X2");
        } else
        {
            rows = grid.length;
            columns = grid[0].length;
            GameWorld.initGrid(rows, columns);
            return;
        }
    }
}
