/*
 * Reads a bytecode program from a stream into parallel arrays and hands them to a new
 * BytecodeInterpreter. The layout is a block count, one more block start than blocks, then the
 * type, param1 and param2 bytes.
 */
package unnamed;

import java.io.DataInputStream;

public final class ProgramLoader
{

    public BytecodeInterpreter interpreter;
    public ScriptHost host;
    public boolean running;
    public int currentBlock;
    public int blockCount;
    public int operandCount;
    public short blockStarts[];
    public byte types[];
    public byte params1[];
    public byte params2[];

    public ProgramLoader(ScriptHost parent)
    {
        running = false;
        currentBlock = -1;
        host = parent;
        interpreter = null;
    }

    public final void load(DataInputStream stream)
    {
        try
        {
            blockCount = stream.readUnsignedShort();
            blockStarts = new short[blockCount + 1];
            for (int i = 0; i <= blockCount; i++)
            {
                blockStarts[i] = stream.readShort();
            }

            // The last block start is the total operand count; types gets one extra byte, which
            // has to be non-zero so the operand scan of the last instruction stops.
            operandCount = blockStarts[blockCount];
            types = new byte[operandCount + 1];
            params1 = new byte[operandCount];
            params2 = new byte[operandCount];
            stream.read(types);
            stream.read(params1);
            stream.read(params2);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                stream.close();
            }
            catch (Exception exception)
            {
            }
        }
        // Runs even after a failed read, so the interpreter then gets whatever arrays were filled,
        // possibly null.
        interpreter = new BytecodeInterpreter(host);
        interpreter.setProgram(blockCount, blockStarts, types, params1, params2);
    }
}
