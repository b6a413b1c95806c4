package unnamed;

/**
 * What a running script calls on the game that hosts it.
 */
public interface ScriptHost
{

    void onScriptEnd();

    void setState(int state);

    void prepareSummary();
}
