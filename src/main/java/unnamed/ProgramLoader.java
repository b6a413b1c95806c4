package unnamed;

import java.io.DataInputStream;

public final class ProgramLoader
{

    public BytecodeInterpreter interpreter;
    public ScriptHost host;
    public boolean running;
    public int currentBlock;
    public int instructionCount;
    public int I_stack_start_size;
    public short I_start[];
    public byte I_type[];
    public byte I_param1[];
    public byte I_param2[];

    public ProgramLoader(ScriptHost parent)
    {
        running = false;
        currentBlock = -1;
        host = parent;
        interpreter = null;
    }

    /**
     * Stream layout: an unsigned count, then count + 1 block starts whose last entry is the total
     * operand length, then the type, param1 and param2 bytes. The stream is closed here.
     */
    public final void load(DataInputStream datainputstream)
    {
        try
        {
            instructionCount = datainputstream.readUnsignedShort();
            I_start = new short[instructionCount + 1];
            for (int i = 0; i <= instructionCount; i++)
            {
                I_start[i] = datainputstream.readShort();
            }

            I_stack_start_size = I_start[instructionCount];
            // The extra type byte lets operand decoding look one byte past the last operand.
            I_type = new byte[I_stack_start_size + 1];
            I_param1 = new byte[I_stack_start_size];
            I_param2 = new byte[I_stack_start_size];
            datainputstream.read(I_type);
            datainputstream.read(I_param1);
            datainputstream.read(I_param2);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                datainputstream.close();
            }
            catch (Exception exception)
            {
            }
        }
        // Built even after a read failure, from whatever was read.
        interpreter = new BytecodeInterpreter(host);
        interpreter.setProgram(instructionCount, I_start, I_type, I_param1, I_param2);
    }
}
