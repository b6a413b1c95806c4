/*
 * Runs a bytecode program split into numbered blocks for a ScriptHost, turning its instructions
 * into register arithmetic, jumps, calls and game actions. setProgram supplies the parallel
 * operand arrays and enterBlock picks a block; each execute call then runs instructions from J_pos
 * until one carries the stop bit or the block ends. An instruction starts at an operand whose type
 * byte is non-zero, which is its opcode, and spans the zero-typed operands after it; these are
 * decoded into static scratch arrays before dispatch. Register operands address the per-instance
 * frame (table 0), the shared variables (1) and the shared aux registers (2).
 */
package unnamed;

public final class BytecodeInterpreter
{

    /**
     * Four registers reachable as table 2; static, so every interpreter sees the same values.
     */
    private static int S_auxRegs[];
    /**
     * Twenty-six variables reachable as table 1 and shared by all interpreters; two-operand
     * arithmetic and comparison instructions put their result in a fixed slot here, one per
     * opcode, for example slot 2 for addition.
     */
    private static int S_vars[];
    /**
     * Decoded operand values of the current instruction; with 15 entries, an instruction can carry
     * at most 15 operands.
     */
    private static int S_arguments[];
    /**
     * The param1 byte of each decoded operand; for a register operand this is its table number,
     * which lets a result be written back to that register.
     */
    private static short S_types[];
    /**
     * Register index of each operand; only register operands set their entry, so entries for
     * literals keep values from earlier instructions.
     */
    private static short S_indexes[];
    /**
     * Number of operands decoded for the current instruction; many opcodes choose between a fixed
     * result slot and an explicit destination from it.
     */
    private static int S_countArgs = 0;
    /**
     * Maps a register operand's table number to its array: 0 the frame, 1 S_vars, 2 S_auxRegs.
     */
    private int J_operations[][];
    /**
     * Number of saved call frames; it is incremented before storing, so J_Stack[0] is never
     * written and at most 15 nested calls fit.
     */
    private int J_DepthStack;
    /**
     * Saved call frames, each packed as return position << 16 | loop counter << 8 | block number.
     */
    private int J_Stack[];
    /**
     * Current frame, which is also register table 0: slot 0 is the block number, 1 the loop
     * counter, 2 the restart block (-1 for none) and 3 the number of execute calls still to skip.
     */
    private int J_Stack_frame_current[];
    /**
     * Operand index of the next instruction to decode.
     */
    private int J_pos;
    /**
     * Set by execute so the caller can tell whether the current block has run to its end.
     */
    public boolean finished;
    private ScriptHost player;
    /**
     * Operand index where each block begins; block b ends where block b+1 begins, so this holds
     * one entry more than there are blocks.
     */
    private short J_start[];
    /**
     * Type byte per operand: zero for a continuation operand, otherwise the opcode of the
     * instruction starting there, with bit 7 as the stop bit.
     */
    private byte J_type[];
    private byte J_param1[];
    /**
     * Per-operand payload: literal bytes or a register index; multi-byte literals spill into the
     * following slots.
     */
    private byte J_param2[];
    /**
     * Cleared after an instruction whose opcode byte is zero or negative, which ends the current
     * execute call.
     */
    private boolean J_keepRunning;

    /**
     * Call this before constructing any interpreter, because the constructor keeps references to
     * S_vars and S_auxRegs; calling it again later leaves existing interpreters on the old arrays
     * while new ones use the new arrays.
     */
    public static void initTables()
    {
        S_auxRegs = new int[4];
        S_vars = new int[26];
        S_arguments = new int[15];
        S_types = new short[15];
        S_indexes = new short[15];
    }

    /**
     * Builds the three-table register map with a fresh eight-slot frame and a 16-entry call stack.
     */
    public BytecodeInterpreter(ScriptHost host)
    {
        J_DepthStack = 0;
        player = host;
        J_Stack_frame_current = new int[8];
        J_operations = new int[3][];
        J_operations[1] = S_vars;
        J_operations[2] = S_auxRegs;
        J_operations[0] = J_Stack_frame_current;
        J_DepthStack = 0;
        J_Stack = new int[16];
    }

    /**
     * Keeps references to the arrays rather than copies; types needs a non-zero entry past the
     * last operand so the operand scan of the last instruction stops before running off params1.
     */
    public final void setProgram(int blockCount, short blockStarts[], byte types[], byte params1[], byte params2[])
    {
        J_start = blockStarts;
        J_type = types;
        J_param1 = params1;
        J_param2 = params2;
    }

    /**
     * Starts block i at its first operand with loop counter 0 and no restart block, and drops all
     * saved call frames; the skip count in frame slot 3 is left as it is.
     */
    public final void enterBlock(int i)
    {
        J_Stack_frame_current[0] = i;
        J_pos = J_start[i];
        J_Stack_frame_current[1] = 0;
        J_Stack_frame_current[2] = -1;
        J_DepthStack = 0;
    }

    public final void execute()
    {
        // Opcode 40 sets this count; each call decrements it and returns without running anything,
        // so a count of 3 skips the next three calls.
        if (J_Stack_frame_current[3] > 0)
        {
            J_Stack_frame_current[3]--;
            return;
        }
        J_keepRunning = true;
        do
        {
            if (!J_keepRunning)
            {
                break;
            }
            // Reaching the end of the current block ends the call and is reported through
            // finished.
            finished = J_pos >= J_start[J_Stack_frame_current[0] + 1];
            if (finished)
            {
                return;
            }
            // Both i and j start at the instruction's first operand, whose type byte is the opcode
            // and whose param bytes hold its first argument.
            int i = J_pos;
            byte opcode = J_type[i];
            int j = i;
            // Operands run until the next non-zero type byte; param1 tells how param2 encodes each one
            S_countArgs = 0;
            // The do-while always decodes at least one operand, so even opcodes that take no
            // arguments occupy one operand slot.
            do
            {
                switch (J_param1[j])
                {
                    case 32: // unsigned byte literal
                        S_arguments[S_countArgs] = 0xff & J_param2[j];
                        S_types[S_countArgs] = (short) J_param1[j];
                        j++;
                        break;

                    case 48: // signed byte literal
                        S_arguments[S_countArgs] = J_param2[j];
                        S_types[S_countArgs] = (short) J_param1[j];
                        j++;
                        break;

                    case 64: // 16-bit literal
                        // Two bytes, big-endian, then cast to short for the sign: bytes 0xFF 0xFE
                        // give -2, bytes 0x01 0x00 give 256.
                        S_arguments[S_countArgs] = (short) (((0xff & J_param2[j]) << 8) + (J_param2[j + 1] & 0xff));
                        S_types[S_countArgs] = (short) J_param1[j];
                        j += 2;
                        break;

                    case 80: // 32-bit literal
                        // Four bytes, big-endian: 0x00 0x00 0x01 0x2C give 300.
                        S_arguments[S_countArgs] = ((0xff & J_param2[j]) << 24) + ((0xff & J_param2[j + 1]) << 16)
                                + ((0xff & J_param2[j + 2]) << 8) + (J_param2[j + 3] & 0xff);
                        S_types[S_countArgs] = (short) J_param1[j];
                        j += 4;
                        break;

                    default: // register reference: table in param1, index in param2
                        // The register's current value is read here, and S_indexes remembers where
                        // it came from for opcodes that write back.
                        S_arguments[S_countArgs] = J_operations[J_param1[j]][J_param2[j]];
                        S_types[S_countArgs] = (short) J_param1[j];
                        S_indexes[S_countArgs] = (short) J_param2[j];
                        j++;
                        break;
                }
                S_countArgs++;
            }
            while (J_type[j] == 0);

            // J_pos moves past all operands before dispatch, so a jump below simply overwrites it
            // and any other opcode continues with the next instruction.
            J_pos = j;
            // Opcodes 1 to 127 let execute continue; a byte with bit 7 set is negative, so 0x8A
            // runs addition (10) after the mask and then ends the call.
            J_keepRunning = opcode > 0;
            switch (opcode & 127)
            {
                // Ends the script and opens menu screen 21; execution still goes on with the next
                // instruction unless the stop bit was set.
                case 70:
                    player.onScriptEnd();
                    MainGameCanvas.menu.open(21);
                    break;

                case 89:
                    player.onScriptEnd();
                    MainGameCanvas.menu.open(19);
                    GameWorld.steps = 0;
                    MainGameCanvas.game.pendingFlag = true;
                    break;

                // Opcode 68 sets a flag that a later 90 consumes once: 90 resets the control mode
                // only if a 68 ran since the last reset.
                case 68:
                    GameWorld.resetPending = true;
                    break;

                case 90:
                    if (GameWorld.resetPending)
                    {
                        GameWorld.resetPending = false;
                        (Controls.mode = ControlMode.normal).step = 0;
                    }
                    break;

                case 69:
                    (Controls.mode = ControlMode.normal).step = 0;
                    MainGameCanvas.game.scriptCommand69();
                    break;

                case 74:
                    Controls.mode = ControlMode.alternate;
                    break;

                case 62:
                    MainGameCanvas.game.scriptCommand62();
                    break;

                case 71:
                    MainGameCanvas.game.scriptCommand71();
                    break;

                case 73:
                    MainGameCanvas.game.scriptCommand73();
                    break;

                case 61:
                    MainGameCanvas.game.scriptCommand61(S_arguments[0]);
                    break;

                case 44:
                    MainGameCanvas.game.scriptCommand44();
                    break;

                // Two operands put the product in S_vars[4]; a third operand names the destination
                // and has to be a register reference, because its type byte is used as the table
                // number. The same pattern holds for the other arithmetic, bitwise and comparison
                // opcodes below, each with its own S_vars slot.
                case 12: // '\f'
                    if (S_countArgs == 2)
                    {
                        S_vars[4] = S_arguments[0] * S_arguments[1];
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] * S_arguments[1];
                    }
                    break;

                // Needs at least five operands, copied in order to the five result statistics
                // before the state switch.
                case 96:
                    LevelResult.stat1 = S_arguments[0];
                    LevelResult.stat2 = S_arguments[1];
                    LevelResult.stat3 = S_arguments[2];
                    LevelResult.stat4 = S_arguments[3];
                    LevelResult.stat5 = S_arguments[4];
                    UiManager.summaryReady = true;
                    player.setState(98);
                    player.onScriptEnd();
                    break;

                // Comparisons give 1 or 0; here 1 when the first operand is at most the second, so
                // 3 and 5 give 1 and 5 and 3 give 0.
                case 18: // '\022'
                    if (S_countArgs == 2)
                    {
                        S_vars[10] = S_arguments[0] > S_arguments[1] ? 0 : 1;
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] > S_arguments[1] ? 0 : 1;
                    }
                    break;

                // Unlike the arithmetic opcodes, a third operand here is another input, so the
                // maximum of all three still goes to S_vars[14].
                case 22: // '\026'
                    if (S_countArgs == 2)
                    {
                        S_vars[14] = S_arguments[0] > S_arguments[1] ? S_arguments[0] : S_arguments[1];
                    } else
                    {
                        S_vars[14] = Math.max(Math.max(S_arguments[0], S_arguments[1]), S_arguments[2]);
                    }
                    break;

                // Minimum, with the three-operand form also kept in S_vars[13]: 4, 9 and 2 give 2.
                case 21: // '\025'
                    if (S_countArgs == 2)
                    {
                        S_vars[13] = S_arguments[0] < S_arguments[1] ? S_arguments[0] : S_arguments[1];
                    } else
                    {
                        S_vars[13] = S_arguments[0] < S_arguments[1] ? S_arguments[0] <= S_arguments[2] ? S_arguments[0] : S_arguments[2] : S_arguments[1] <= S_arguments[2] ? S_arguments[1] : S_arguments[2];
                    }
                    break;

                case 23: // '\027'
                    if (S_countArgs == 2)
                    {
                        S_vars[15] = S_arguments[0] & S_arguments[1];
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] & S_arguments[1];
                    }
                    break;

                case 25: // '\031'
                    if (S_countArgs == 2)
                    {
                        S_vars[17] = S_arguments[0] ^ S_arguments[1];
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] ^ S_arguments[1];
                    }
                    break;

                case 24: // '\030'
                    if (S_countArgs == 2)
                    {
                        S_vars[16] = S_arguments[0] | S_arguments[1];
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] | S_arguments[1];
                    }
                    break;

                // First operand with the bits of the second cleared: 0b1111 and 0b0101 give
                // 0b1010.
                case 26: // '\032'
                    if (S_countArgs == 2)
                    {
                        S_vars[18] = S_arguments[0] & (0xffffffff ^ S_arguments[1]);
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] & (0xffffffff ^ S_arguments[1]);
                    }
                    break;

                // Bitwise NOT takes one input, so its destination, if given, is the second
                // operand.
                case 27: // '\033'
                    if (S_countArgs == 1)
                    {
                        S_vars[19] = 0xffffffff ^ S_arguments[0];
                    } else
                    {
                        J_operations[S_types[1]][S_indexes[1]] = 0xffffffff ^ S_arguments[0];
                    }
                    break;

                // Java uses only the low five bits of the shift count, so a count of 33 shifts by
                // 1; opcode 29 below shifts right and keeps the sign.
                case 28: // '\034'
                    if (S_countArgs == 2)
                    {
                        S_vars[20] = S_arguments[0] << S_arguments[1];
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] << S_arguments[1];
                    }
                    break;

                case 29: // '\035'
                    if (S_countArgs == 2)
                    {
                        S_vars[21] = S_arguments[0] >> S_arguments[1];
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] >> S_arguments[1];
                    }
                    break;

                case 48: // '0'
                    MainGameCanvas.game.scriptCommand48(S_arguments[0]);
                    break;

                case 47: // '/'
                    MainGameCanvas.game.scriptCommand47(S_arguments[0]);
                    break;

                case 53: // '5'
                    MainGameCanvas.game.scriptCommand53(S_arguments[0]);
                    break;

                case 57: // '9'
                    MainGameCanvas.game.scriptCommand57(S_arguments[0]);
                    break;

                case 65: // 'A'
                    MainGameCanvas.game.scriptCommand65(S_arguments[0], S_arguments[1]);
                    break;

                case 66: // 'B'
                    MainGameCanvas.game.scriptCommand66(S_arguments[0], S_arguments[1]);
                    break;

                case 58: // ':'
                    MainGameCanvas.game.scriptCommand58(S_arguments[0], S_arguments[1]);
                    break;

                case 76: // 'L'
                    MainGameCanvas.game.scriptCommand76(S_arguments[0], S_arguments[1]);
                    break;

                case 42: // '*'
                    MainGameCanvas.game.scriptCommand42(S_arguments[0], S_arguments[1], S_arguments[2], S_countArgs == 3 ? -1 : S_arguments[3]);
                    break;

                case 80: // 'P'
                    MainGameCanvas.game.scriptCommand80(S_arguments[0]);
                    break;

                case 81: // 'Q'
                    MainGameCanvas.game.scriptCommand81();
                    break;

                case 56: // '8'
                    MainGameCanvas.game.scriptCommand56();
                    break;

                case 50: // '2'
                    MainGameCanvas.game.scriptCommand50();
                    break;

                case 93: // ']'
                    MainGameCanvas.game.scriptCommand93(S_arguments[0]);
                    break;

                case 94: // '^'
                    MainGameCanvas.game.scriptCommand94(S_arguments[0]);
                    break;

                case 78: // 'N'
                    MainGameCanvas.game.scriptCommand78(S_arguments[0]);
                    break;

                case 79: // 'O'
                    MainGameCanvas.game.scriptCommand79(S_arguments[0]);
                    break;

                case 87: // 'W'
                    MainGameCanvas.game.scriptCommand87(S_arguments[0]);
                    break;

                case 51: // '3'
                    MainGameCanvas.game.scriptCommand51();
                    break;

                case 92: // '\\'
                    player.setState(5);
                    break;

                case 88: // 'X'
                    MainGameCanvas.game.scriptCommand88(S_arguments[0]);
                    break;

                // S_vars[25] gets the second operand when the first is positive, otherwise the
                // third.
                case 34: // '"'
                    S_vars[25] = S_arguments[0] > 0 ? S_arguments[1] : S_arguments[2];
                    break;

                case 1: // '\001'
                    if (S_countArgs != 1 && S_arguments[1] > 0)
                    {
                        break;
                    }
                    break;

                // Jumps to the block end, so the next pass sets finished and returns.
                case 2: // '\002'
                    J_pos = J_start[J_Stack_frame_current[0] + 1];
                    break;

                // Saves the return position, current block and loop counter in one int and starts
                // block S_arguments[0] with counter 0. Block and counter must fit in 0 to 255 and
                // the position in 16 bits for opcode 4 to restore them; position 300, counter 2
                // and block 4 pack to 19661316.
                case 3: // '\003'
                    J_DepthStack++;
                    J_Stack[J_DepthStack] = J_pos << 16 | J_Stack_frame_current[0] | J_Stack_frame_current[1] << 8;
                    J_Stack_frame_current[0] = S_arguments[0];
                    J_pos = J_start[S_arguments[0]];
                    J_Stack_frame_current[1] = 0;
                    break;

                // With no saved frame this does nothing; otherwise the return position is moved
                // forward by S_arguments[0] operand slots, so a return can skip what follows the
                // call.
                case 4: // '\004'
                    if (J_DepthStack > 0)
                    {
                        J_Stack_frame_current[0] = J_Stack[J_DepthStack] & 255;
                        J_pos = J_Stack[J_DepthStack] >> 16 & 65535;
                        J_pos += S_arguments[0];
                        J_Stack_frame_current[1] = J_Stack[J_DepthStack] >> 8 & 255;
                        J_DepthStack--;
                    }
                    break;

                // Restarts from the block in frame slot 2 when one is set, which a register write
                // to table 0 can do, otherwise from S_arguments[0]; enterBlock also clears the
                // call stack and resets slot 2 to -1.
                case 5: // '\005'
                    if (J_Stack_frame_current[2] < 0)
                    {
                        enterBlock(S_arguments[0]);
                    } else
                    {
                        enterBlock(J_Stack_frame_current[2]);
                    }
                    break;

                case 6: // '\006'
                    J_Stack_frame_current[1] = S_arguments[0];
                    break;

                case 7: // '\007'
                    J_Stack_frame_current[1] = 0;
                    break;

                // Decrements the counter set by opcode 6 and jumps back to offset S_arguments[0]
                // in the current block while it stays positive; a counter of 3 runs the body three
                // times.
                case 8: // '\b'
                    J_Stack_frame_current[1]--;
                    if (J_Stack_frame_current[1] > 0)
                    {
                        J_pos = J_start[J_Stack_frame_current[0]] + S_arguments[0];
                    }
                    break;

                // Absolute value has one input, so its destination is the second operand; Math.abs
                // of Integer.MIN_VALUE stays negative.
                case 9: // '\t'
                    if (S_countArgs == 1)
                    {
                        S_vars[1] = Math.abs(S_arguments[0]);
                    } else
                    {
                        J_operations[S_types[1]][S_indexes[1]] = Math.abs(S_arguments[0]);
                    }
                    break;

                case 10: // '\n'
                    if (S_countArgs == 2)
                    {
                        S_vars[2] = S_arguments[0] + S_arguments[1];
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] + S_arguments[1];
                    }
                    break;

                case 11: // '\013'
                    if (S_countArgs == 2)
                    {
                        S_vars[3] = S_arguments[0] - S_arguments[1];
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] - S_arguments[1];
                    }
                    break;

                // Division truncates toward zero, so -7 and 2 give -3, and a zero divisor throws
                // ArithmeticException out of execute; opcode 14 below takes the remainder, which
                // has the sign of the dividend.
                case 13: // '\r'
                    if (S_countArgs == 2)
                    {
                        S_vars[5] = S_arguments[0] / S_arguments[1];
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] / S_arguments[1];
                    }
                    break;

                case 14: // '\016'
                    if (S_countArgs == 2)
                    {
                        S_vars[6] = S_arguments[0] % S_arguments[1];
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] % S_arguments[1];
                    }
                    break;

                // Opcodes 15, 16, 17 and 19 give 1 for equal, less than, greater than and
                // greater-or-equal respectively, else 0.
                case 15: // '\017'
                    if (S_countArgs == 2)
                    {
                        S_vars[7] = S_arguments[0] != S_arguments[1] ? 0 : 1;
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] != S_arguments[1] ? 0 : 1;
                    }
                    break;

                case 16: // '\020'
                    if (S_countArgs == 2)
                    {
                        S_vars[8] = S_arguments[0] >= S_arguments[1] ? 0 : 1;
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] >= S_arguments[1] ? 0 : 1;
                    }
                    break;

                case 17: // '\021'
                    if (S_countArgs == 2)
                    {
                        S_vars[9] = S_arguments[0] <= S_arguments[1] ? 0 : 1;
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] <= S_arguments[1] ? 0 : 1;
                    }
                    break;

                case 19: // '\023'
                    if (S_countArgs == 2)
                    {
                        S_vars[11] = S_arguments[0] < S_arguments[1] ? 0 : 1;
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] < S_arguments[1] ? 0 : 1;
                    }
                    break;

                // 1 when the first operand lies between the second and third inclusive, so 5, 1
                // and 9 give 1; with four operands the fourth is the destination.
                case 20: // '\024'
                    if (S_countArgs == 3)
                    {
                        S_vars[12] = S_arguments[1] <= S_arguments[0] && S_arguments[0] <= S_arguments[2] ? 1 : 0;
                    } else
                    {
                        J_operations[S_types[3]][S_indexes[3]] = S_arguments[1] <= S_arguments[0] && S_arguments[0] <= S_arguments[2] ? 1 : 0;
                    }
                    break;

                // Picks 4-bit group number S_arguments[1], counted from the low end: 0x1234 with 1
                // gives 3.
                case 30: // '\036'
                    if (S_countArgs == 2)
                    {
                        S_vars[22] = S_arguments[0] >>> (S_arguments[1] << 2) & 15;
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = S_arguments[0] >>> (S_arguments[1] << 2) & 15;
                    }
                    break;

                case 31: // '\037'
                    if (S_countArgs == 2)
                    {
                        S_vars[23] = GameCanvas.randomBetween(S_arguments[0], S_arguments[1]);
                    } else
                    {
                        J_operations[S_types[2]][S_indexes[2]] = GameCanvas.randomBetween(S_arguments[0], S_arguments[1]);
                    }
                    break;

                // Opcodes 32 and 33 jump to an offset from the start of the current block, 32 when
                // the first operand is zero or negative and 33 when it is positive.
                case 32: // ' '
                    if (S_arguments[0] <= 0)
                    {
                        J_pos = J_start[J_Stack_frame_current[0]] + S_arguments[1];
                    }
                    break;

                case 33: // '!'
                    if (S_arguments[0] > 0)
                    {
                        J_pos = J_start[J_Stack_frame_current[0]] + S_arguments[1];
                    }
                    break;

                // With two operands the value goes to the register the first operand names, which
                // has to be a register reference; with three, the first two are a table number and
                // index given as values, so the target can be computed.
                case 35: // '#'
                    if (S_countArgs == 2)
                    {
                        J_operations[S_types[0]][S_indexes[0]] = S_arguments[1];
                    } else
                    {
                        J_operations[S_arguments[0]][S_arguments[1]] = S_arguments[2];
                    }
                    break;

                // Indirect load from table S_arguments[0] at index S_arguments[1], into S_vars[0]
                // or the register named by the third operand.
                case 36: // '$'
                    if (S_countArgs == 2)
                    {
                        System.out.println("S_getV 222 ");
                        S_vars[0] = J_operations[S_arguments[0]][S_arguments[1]];
                    } else
                    {
                        System.out.println("S_getV 11 ");
                        J_operations[S_types[2]][S_indexes[2]] = J_operations[S_arguments[0]][S_arguments[1]];
                    }
                    break;

                // Sets the bound that opcode 38 compares against.
                case 37: // '%'
                    S_vars[24] = S_arguments[0];
                    break;

                // With two operands, jumps to offset S_arguments[1] when S_arguments[0] is below
                // S_vars[24]; with three, falls through when S_arguments[0] < S_vars[24] <=
                // S_arguments[1] and jumps to offset S_arguments[2] otherwise. With S_vars[24] at
                // 5, operands 2 and 7 fall through while 6 and 7 jump.
                case 38: // '&'
                    if (S_countArgs == 2)
                    {
                        if (S_arguments[0] < S_vars[24])
                        {
                            J_pos = J_start[J_Stack_frame_current[0]] + S_arguments[1];
                        }
                    } else
                    if (S_arguments[0] < S_vars[24] && S_arguments[1] >= S_vars[24])
                    {
                        break;
                    } else
                    {
                        J_pos = J_start[J_Stack_frame_current[0]] + S_arguments[2];
                    }
                    break;

                // Unconditional jump to an offset within the current block.
                case 39: // '\''
                    J_pos = J_start[J_Stack_frame_current[0]] + S_arguments[0];
                    break;

                // Sets the skip count checked at the top of execute; the rest of this call still
                // runs unless the stop bit ends it.
                case 40: // '('
                    J_Stack_frame_current[3] = S_arguments[0];
                    break;

                case 49: // '1'
                    MainGameCanvas.game.scriptCommand49(S_arguments[0]);
                    break;

                case 52: // '4'
                    MainGameCanvas.game.scriptCommand52(S_arguments[0]);
                    break;

                case 54: // '6'
                    MainGameCanvas.game.scriptCommand54(S_arguments[0], S_arguments[1]);
                    break;

                case 59: // ';'
                    GameWorld.gold += 500;
                    break;

                case 60: // '<'
                    GameWorld.experience += 500;
                    break;

                case 63: // '?'
                    MainGameCanvas.game.scriptCommand63(S_arguments[0], S_arguments[1]);
                    break;

                case 64: // '@'
                    MainGameCanvas.game.scriptCommand64(S_arguments[0], S_arguments[1]);
                    break;

                case 67: // 'C'
                    UiManager.scriptCommand67(S_arguments[0]);
                    break;

                // Standard mode is assigned first, so a kind outside 0 to 3 still leaves a
                // standard mode in place.
                case 75: // 'K'
                    Controls.modeKind = S_arguments[0];
                    Controls.mode = Controls.createStandard();
                    switch (Controls.modeKind)
                    {
                        case 0:
                            Controls.mode = Controls.createBasic();
                            break;

                        case 1:
                            Controls.mode = Controls.createStandard();
                            break;

                        case 2:
                        case 3:
                            Controls.mode = Controls.createExtended();
                            break;

                        default:
                            break;
                    }
                    break;

                case 82: // 'R'
                    UiManager.scriptCommand82(S_arguments[0]);
                    break;

                case 83: // 'S'
                    UiManager.scriptCommand83(S_arguments);
                    break;

                case 84: // 'T'
                    UiManager.scriptCommand84(S_arguments);
                    break;

                case 85: // 'U'
                    MainGameCanvas.game.scriptCommand85(S_arguments[0], S_arguments[1]);
                    break;

                case 86: // 'V'
                    MainGameCanvas.game.scriptCommand86(S_arguments[0], S_arguments[1]);
                    break;

                // Outcome 1 while PaymentRequest.isPaying is set switches on special mode, and an
                // optional second operand sets the outcome detail.
                case 91: // '['
                    player.prepareSummary();
                    if ((LevelResult.outcome = S_arguments[0]) == 1 && PaymentRequest.isPaying)
                    {
                        GameWorld.specialMode = true;
                    }
                    if (S_countArgs == 2)
                    {
                        LevelResult.outcomeDetail = S_arguments[1];
                    }
                    player.setState(98);
                    break;

                default:
                    // Unknown opcodes are ignored. The continue re-tests J_keepRunning, so the stop
                    // bit still ends the call.
                    continue;

                // Resumes sound only when the first option flag is set.
                case 95: // '_'
                    if (MainGameCanvas.ui.options.flags[0])
                    {
                        SoundPlayer.resume();
                    }
                    break;
            }
        } while (true);
    }
}
