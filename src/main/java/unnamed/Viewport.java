package unnamed;

/**
 * The view a LevelScript draws into.
 */
public interface Viewport
{

    int getScrollX();

    int getScrollY();

    int getViewWidth();

    int getViewHeight();
}
