package expr.build;

/**
 * Character classes of the tokenizer; none of them holds the end marker '\u001a'.
 */
public class CharTypes {

    public static boolean isWhitespace(char ch) {
        // ASCII only: form feed and Unicode spaces are not whitespace here.
        return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r';
    }

    public static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    public static boolean isLetter(char ch) {
        // ASCII letters only, so an accented letter is not a letter.
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    public static boolean isOperator(char ch) {
        // Parentheses and the comma are not operators in this set.
        return "+-*/%=!<>&|?:".indexOf(ch) >= 0;
    }
}
