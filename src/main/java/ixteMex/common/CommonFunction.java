package ixteMex.common;

public class CommonFunction {

    /**
     * True for a non-empty string of digits only.
     */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("[0-9]+");
    }
}
