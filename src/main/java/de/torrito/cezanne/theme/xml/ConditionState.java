/*
 * Tracks whether a condition evaluated under a parent node has already matched, so that only the
 * first matching one counts. Its static helpers work on a ParseStack. matchesTheme pops a parsed
 * condition off the stack, finds the ConditionState held by the parent node, and evaluates the
 * condition against the theme only while nothing has matched yet. The first match sets the shared
 * flag, and isNodeMatched reads that flag later. Both helpers throw CezanneThemeParsingException
 * when the stack does not hold the expected types.
 */
package de.torrito.cezanne.theme.xml;

import de.torrito.cezanne.condition.CezanneConditionParsing;
import de.torrito.cezanne.theme.CezanneTheme;
import de.torrito.util.integrated.CodeGroup;

@CodeGroup("cezanne-core")
public class ConditionState {
    /**
     * matchesTheme only ever sets this to true; it never clears it.
     */
    protected boolean matched;
    private static final String PARENT_TYPE_MESSAGE = decode("");
    private static final String CHILD_TYPE_MESSAGE = decode("");
    private static final String MATCHED_PARENT_TYPE_MESSAGE = decode("");

    // reverses the XOR obfuscation of the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }

    public static boolean matchesTheme(ParseStack nodeStack, CezanneTheme theme)
        throws CezanneThemeParsingException {
        // The child is removed before any check, so it is gone from the stack even when this
        // method throws or returns false.
        Object childValue =
            nodeStack.removeLast().getValue();

        if (!(childValue instanceof CezanneConditionParsing)) {
            throw new CezanneThemeParsingException(CHILD_TYPE_MESSAGE);
        }

        CezanneConditionParsing condition =
            (CezanneConditionParsing) childValue;

        // This is read after the removal, so the parent is looked up on the stack without the
        // condition node.
        Object conditionState = nodeStack.peekParent().getValue();
        if (!(conditionState instanceof ConditionState)) {
            throw new CezanneThemeParsingException(PARENT_TYPE_MESSAGE);
        }

        ConditionState state = (ConditionState) conditionState;
        // An earlier match wins. Later conditions are not evaluated at all and simply return
        // false.
        if (state.isMatched()) {
            return false;
        }

        condition.evaluateTheme(theme);

        boolean match = condition.isMatchingTheme();

        // The flag is set only on a match. A condition that does not match leaves it false, so the
        // next one is still tried.
        if (match) {
            state.setMatched(true);
        }

        return match;
    }

    /**
     * Unlike matchesTheme, this leaves the stack unchanged and only reads the parent's flag. It
     * still throws if the parent value is not a ConditionState.
     */
    public static boolean isNodeMatched(ParseStack nodeStack)
        throws CezanneThemeParsingException {
        Object conditionState = nodeStack.peekParent().getValue();
        if (!(conditionState instanceof ConditionState)) {
            throw new CezanneThemeParsingException(MATCHED_PARENT_TYPE_MESSAGE);
        }

        ConditionState state = (ConditionState) conditionState;

        return state.isMatched();
    }
}
