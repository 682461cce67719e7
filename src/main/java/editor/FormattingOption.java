/*
 * Formatting actions the option list can show, including four alignment modes.
 */
package editor;

public enum FormattingOption {

    Bold, Italic, Underline, Link, Unlink, ClearFormatting, ResetFont, AlignLeft, AlignRight,
    AlignCenter, AlignJustify;

}
