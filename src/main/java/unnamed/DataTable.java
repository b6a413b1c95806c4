/*
 * Reads a line-based text table into nine parallel static arrays, one entry per line, and draws
 * text with a one-pixel outline. The arrays are sized from the line count before any row is
 * parsed. When a row fails, the earlier rows stay filled, the rest keep zero or null, and the
 * error is only printed.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

// Each row is a "|"-separated record of nine columns.
public final class DataTable
{

    public static int[] ids;
    public static String[] names;
    public static int[] widths;
    public static int[] heights;
    public static int[] offsetX;
    public static int[] offsetY;
    public static int[] frames;
    public static int[] durations;
    public static int[] flags;

    /**
     * Closes the stream itself once TextBlock has read it.
     */
    public static void loadTable(DataInputStream stream)
    {
        try
        {
            TextBlock table = new TextBlock();
            table.load(stream);
            stream.close();
            ids = new int[table.lineCount];
            names = new String[table.lineCount];
            widths = new int[table.lineCount];
            heights = new int[table.lineCount];
            offsetX = new int[table.lineCount];
            offsetY = new int[table.lineCount];
            frames = new int[table.lineCount];
            durations = new int[table.lineCount];
            flags = new int[table.lineCount];
            for (int i = 0; i < table.lineCount; i++)
            {
                String row = table.getLine(i);
                String separator = "|";
                Vector vector = new Vector();
                int length = row.length();
                int separatorLength = separator.length();
                int end = 0;
                int start = 0;
                // An empty line yields one empty field, which parseInt rejects, so the load stops
                // at that line.
                if (length == 0)
                {
                    vector.addElement(row);
                }
                // Splits on every separator and keeps empty fields: "a||b|" gives "a", "", "b" and
                // "".
                while (end < length)
                {
                    end = row.indexOf(separator, start);
                    if (end == -1)
                    {
                        end = length;
                    }
                    vector.addElement(row.substring(start, end));
                    start = end + separatorLength;
                }
                String words[] = new String[vector.size()];
                for (int k = 0; k < words.length; k++)
                {
                    words[k] = (String)vector.elementAt(k);
                }

                // Fields past the ninth are ignored; fewer than nine throw and end the load.
                ids[i] = Integer.parseInt(words[0]);
                names[i] = words[1];
                widths[i] = Integer.parseInt(words[2]);
                heights[i] = Integer.parseInt(words[3]);
                offsetX[i] = Integer.parseInt(words[4]);
                offsetY[i] = Integer.parseInt(words[5]);
                frames[i] = Integer.parseInt(words[6]);
                durations[i] = Integer.parseInt(words[7]);
                flags[i] = Integer.parseInt(words[8]);
            }

        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static void drawTextWithOutline(String text, int color, int outline, int posX, int posY, int flags)
    {
        drawTextWithOutline(text, color, outline, posX, posY, flags, false);
    }

    /**
     * Four copies offset by one pixel in the outline colour, then the text in its own colour on
     * top; drawing the centre last keeps it from being covered.
     */
    public static void drawTextWithOutline(String text, int color, int outline, int posX, int posY, int flags, boolean bold)
    {
        GameCanvas.graphics.setColor(outline);
        TextBlock.drawString(text, posX - 1, posY, flags, bold);
        TextBlock.drawString(text, posX + 1, posY, flags, bold);
        TextBlock.drawString(text, posX, posY - 1, flags, bold);
        TextBlock.drawString(text, posX, posY + 1, flags, bold);
        GameCanvas.graphics.setColor(color);
        TextBlock.drawString(text, posX, posY, flags, bold);
    }
}
