package com.quatalix.edp.profile.parser;

/**
 * Turns a delimiter as given (a character, "\t", "tab", "comma", "pipe", "space", "semicolon") into the
 * regular expression String.split needs for it: the character, escaped when it means something in a
 * regular expression (e.g. "|" gives "\|").
 */
public class DelimiterParser {

    private static final String REGEX_CHARS = "\\^$.|?*+()[]{}";

    public String parse(String delimiter) {
        if (delimiter == null || delimiter.isEmpty()) {
            return "\\|";
        }
        String value;
        switch (delimiter.toLowerCase()) {
        case "\\t":
        case "tab":
            value = "\t";
            break;
        case "comma":
            value = ",";
            break;
        case "pipe":
            value = "|";
            break;
        case "space":
            value = " ";
            break;
        case "semicolon":
            value = ";";
            break;
        default:
            value = delimiter;
            break;
        }
        StringBuilder regex = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (REGEX_CHARS.indexOf(c) >= 0) {
                regex.append('\\');
            }
            regex.append(c);
        }
        return regex.toString();
    }
}
