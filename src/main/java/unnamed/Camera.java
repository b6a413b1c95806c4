/*
 * Keeps the view rectangle and scroll offsets in static fields, clamps scrolling to horizontal
 * bounds and the world height, and forwards cursor, scroll and block requests to a LevelScript
 * that gets this object as both viewport and resource provider. startLevel has to run first:
 * scrollX, scrollY and centerOn use scriptRunner without a null check, while moveCursor skips the
 * call when it is null. Because the view fields are static, all Camera objects share one view.
 */
package unnamed;

public class Camera implements Viewport, ResourceProvider
{

    public LevelScript scriptRunner;
    public int minBound;
    public int maxBound;
    public static int viewX;
    public static int viewY;
    public static int viewWidth;
    public static int viewHeight;
    public static int scrollX;
    public static int scrollY;
    private static int lastX = 0;
    private static int lastY = 0;

    public Camera()
    {
        minBound = 100;
        maxBound = 200;
        scrollX = 0;
        scrollY = 0;
    }

    public void startLevel(int levelIndex)
    {
        // Exceptions from start are swallowed, leaving the new runner in place even if it did not
        // start.
        scriptRunner = new LevelScript(this, this);
        try
        {
            scriptRunner.start(levelIndex);
        }
        catch (Exception exception)
        {
            return;
        }
    }

    public final void enterBlock(int blockId)
    {
        try
        {
            scriptRunner.enterBlock(blockId);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void runBlock(int blockId)
    {
        try
        {
            scriptRunner.runBlock(blockId);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void moveCursor(int dx, int dy)
    {
        // While a shake is running its offsets replace the requested movement
        if (UiManager.shakeStep < UiManager.shakeDuration)
        {
            // The same shake offset goes to both axes, cycling through the first four entries of
            // GameWorld.shakeOffsets.
            dx = GameWorld.shakeOffsets[UiManager.shakeStep % 4];
            dy = GameWorld.shakeOffsets[UiManager.shakeStep % 4];
            UiManager.shakeStep++;
        }
        if (scriptRunner != null)
        {
            scriptRunner.moveCursor(dx, dy);
        }
    }

    /**
     * The arguments are ignored; the view is always 240 by 320 at the origin.
     */
    public final void setViewport(int x, int y, int width, int height)
    {
        viewX = 0;
        viewY = 0;
        viewWidth = 240;
        viewHeight = 320;
    }

    // Clamps the horizontal scroll to the bounds and centres a range narrower
    // than the view; notifyGrid passes the applied change on to the script.
    private void applyScrollX(int screenX, boolean notifyGrid)
    {
        int oldScrollX = scrollX;
        if ((scrollX += screenX) < minBound - viewX)
        {
            scrollX = minBound - viewX;
        }
        if (scrollX >= maxBound - viewWidth - viewX)
        {
            scrollX = maxBound - viewWidth - viewX;
        }
        // With bounds 100 and 200 and a 240-wide view, the first clamp lifts scrollX to 100, the
        // second lowers it to -40, and centring adds 70, giving 30 for any request.
        if (maxBound - minBound < viewWidth)
        {
            scrollX += (240 - (maxBound - minBound)) / 2;
        }
        if (notifyGrid)
        {
            // The script gets the change actually applied after clamping, not the requested
            // amount.
            scriptRunner.onScrollX(scrollX - oldScrollX);
        }
    }

    public final void scrollX(int screenX)
    {
        applyScrollX(screenX, true);
    }

    public final void scrollY(int screenY)
    {
        try
        {
            applyScrollY(screenY, true);
        }
        catch (Exception exception)
        {
            return;
        }
    }

    // Clamps the vertical scroll to the world height; notifyGrid passes the
    // applied change on to the script.
    private void applyScrollY(int screenY, boolean notifyGrid)
    {
        int oldScrollY = scrollY;
        if ((scrollY += screenY) < -viewY)
        {
            scrollY = -viewY;
        }
        if (scrollY >= GameWorld.worldHeight - viewHeight - viewY)
        {
            scrollY = GameWorld.worldHeight - viewHeight - viewY;
        }
        if (notifyGrid)
        {
            scriptRunner.onScrollY(scrollY - oldScrollY);
        }
    }

    public final void centerOn(int targetX, int targetY)
    {
        // The deltas move the target to the view centre: with scrollX 0, viewX 0 and width 240,
        // target 500 asks for 380 before clamping. The script is not told of each axis but
        // refreshed once.
        applyScrollX(targetX - (scrollX + viewX + (viewWidth >> 1)), false);
        applyScrollY(targetY - (scrollY + viewY + (viewHeight >> 1)), false);
        scriptRunner.refresh();
    }

    public static int worldToViewX(int worldX)
    {
        return worldX - scrollX;
    }

    public static int worldToViewY(int worldY)
    {
        return worldY - scrollY;
    }

    public final boolean overlaps(int x, int y, int width, int height)
    {
        // Strict comparisons, so a rectangle that only touches a view edge does not count as
        // overlapping.
        if ((x - scrollX) + width > viewX && x - scrollX < viewX + viewWidth && y - scrollY < viewY + viewHeight && (y - scrollY) + height > viewY)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public void onBounds(int minX, int minY, int maxX, int maxY)
    {
    }

    public void clearState()
    {
    }

    public final int getScreenX(int worldX)
    {
        return worldToViewX(worldX);
    }

    public final int getScreenY(int worldY)
    {
        return worldToViewY(worldY);
    }

    public final int getViewX()
    {
        return viewX;
    }

    public final int getViewY()
    {
        return viewY;
    }

    public final int getViewWidth()
    {
        return viewWidth;
    }

    public final int getViewHeight()
    {
        return viewHeight;
    }

    public final int getScrollX()
    {
        return scrollX;
    }

    public final int getScrollY()
    {
        return scrollY;
    }

    public ResourceEntry getResource(int type, int index)
    {
        return null;
    }
}
