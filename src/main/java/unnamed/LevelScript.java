package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One floor: its cells from /raw/2 ("floor|cols|rows|cell,cell,..."), drawn from Images.goods
 * into a view-sized buffer, and the scripts of its event cells.
 */
public final class LevelScript
{

    public static final int TILE = 24;
    /** The world is drawn below the HUD, which takes this many pixels at the top. */
    public static final int TOP = 36;
    public int columns;
    public int rows;
    public int[] cells = new int[0];
    public int eventCell = -1;
    public int tick;
    public boolean animated;
    private final Viewport view;
    private Image buffer;
    private int cursorX;
    private int cursorY;

    public LevelScript(Viewport view, ResourceProvider provider)
    {
        this.view = view;
    }

    /**
     * Reads the floor's line. A floor that is missing or has fewer than two rows makes GridMap
     * throw, and the level stays empty.
     */
    public void start(int floor) throws Exception
    {
        TextBlock table = new TextBlock();
        DataInputStream in = MainGameCanvas.resources.getStream(2);
        table.load(in);
        in.close();
        for (int i = 0; i < table.lineCount; i++)
        {
            String line = table.getLine(i);
            int a = line.indexOf('|');
            int b = line.indexOf('|', a + 1);
            int c = line.indexOf('|', b + 1);
            if (a < 0 || Integer.parseInt(line.substring(0, a)) != floor)
            {
                continue;
            }
            int cols = Integer.parseInt(line.substring(a + 1, b));
            int count = Integer.parseInt(line.substring(b + 1, c));
            int[] read = new int[cols * count];
            int start = c + 1;
            for (int k = 0; k < read.length; k++)
            {
                int end = line.indexOf(',', start);
                read[k] = Integer.parseInt(line.substring(start, end < 0 ? line.length() : end).trim());
                start = end + 1;
            }
            new GridMap(count, cols);
            cells = read;
            columns = cols;
            rows = count;
            for (int k = 0; k < cells.length; k++)
            {
                int row = tileRow(cells[k]);
                animated |= row >= 0 && DataTable.frames[row] > 1;
            }
            refresh();
            return;
        }
        new GridMap(0, 0);
    }

    /** The DataTable row of a tile id, or -1. */
    public static int tileRow(int tile)
    {
        for (int i = 0; i < DataTable.ids.length; i++)
        {
            if (DataTable.ids[i] == tile)
            {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(int col, int row)
    {
        return col >= 0 && row >= 0 && col < columns && row < rows;
    }

    public int getCell(int col, int row)
    {
        return cells[row * columns + col];
    }

    public void setCell(int col, int row, int value)
    {
        cells[row * columns + col] = value;
        refresh();
    }

    /** Bit 0 of a tile's flags makes its cells solid. */
    public static boolean isSolid(int tile)
    {
        int row = tileRow(tile);
        return row >= 0 && (DataTable.flags[row] & 1) != 0;
    }

    /** Draws the visible cells into the buffer, each tile at its frame for the current tick. */
    public void refresh()
    {
        if (buffer == null)
        {
            buffer = Image.createImage(240, 320);
        }
        Graphics g = buffer.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        for (int k = 0; k < cells.length; k++)
        {
            int x = (k % columns) * TILE - view.getScrollX();
            int y = (k / columns) * TILE - view.getScrollY() + TOP;
            int row = tileRow(cells[k]);
            if (row < 0 || x <= -TILE || y <= -TILE || x >= view.getViewWidth() || y >= view.getViewHeight())
            {
                continue;
            }
            int frame = DataTable.frames[row] > 1 ? tick / Math.max(1, DataTable.durations[row]) % DataTable.frames[row] : 0;
            Images.goods.setFrame(cells[k] + frame * 100);
            Image image = Images.goods.getImage();
            if (image != null)
            {
                g.drawImage(image, x + DataTable.offsetX[row], y + DataTable.offsetY[row], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void onScrollX(int change)
    {
        if (change != 0)
        {
            refresh();
        }
    }

    public void onScrollY(int change)
    {
        if (change != 0)
        {
            refresh();
        }
    }

    /** Sets the offset the floor is drawn at (the shake). */
    public void moveCursor(int dx, int dy)
    {
        cursorX = dx;
        cursorY = dy;
    }

    public int getCursorX()
    {
        return cursorX;
    }

    public int getCursorY()
    {
        return cursorY;
    }

    public void paint(Graphics g)
    {
        if (buffer != null)
        {
            g.drawImage(buffer, cursorX, cursorY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Runs the script of the tile at cell, which becomes the event cell. */
    public void enterBlock(int cell)
    {
        int block = MainGameCanvas.mapId(cells[cell]);
        if (block >= 0)
        {
            eventCell = cell;
            runBlock(block);
        }
    }

    /** Event blocks (ids under 100) run only while their flag is clear. */
    public void runBlock(int block)
    {
        if (block < MainGameCanvas.eventFlags.length && MainGameCanvas.eventFlags[block])
        {
            return;
        }
        GameMenu.locked = true;
        MainGameCanvas.game.controller.runScript(block, false);
    }
}
