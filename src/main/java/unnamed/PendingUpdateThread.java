/*
 * A producer stores a value with setPendingValue and then sets dirty. run clears dirty before
 * reading the value, so a request that arrives while play runs is picked up on the next poll, and
 * several requests between polls collapse into the latest value.
 */
package unnamed;

// Polls every 100 ms and hands the latest value to SoundPlayer.play when flagged dirty.
public final class PendingUpdateThread extends Thread
{

    private int pendingValue;
    volatile boolean dirty;
    private boolean running;

    public PendingUpdateThread()
    {
        dirty = false;
        running = true;
        pendingValue = -1;
    }

    private synchronized int getPendingValue()
    {
        return pendingValue;
    }

    public final synchronized void setPendingValue(int newValue)
    {
        pendingValue = newValue;
    }

    public final void run()
    {
        while (running) 
        {
            if (dirty)
            {
                dirty = false;
                SoundPlayer.play(getPendingValue());
            }
            try
            {
                sleep(100L);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }
}
