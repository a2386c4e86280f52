package unnamed;

/**
 * Script step with integer operands: code is the first, arg1..arg4 the rest, text a string
 * operand and enabled a switch.
 */
public class ActionEvent extends Effect {
    public int code;
    public int arg1;
    public int arg2;
    public int arg3;
    public int arg4;
    public String text;
    public boolean enabled;
}
