/*
 * Callbacks the formatting adapter calls on option taps and when the alignment popup is requested.
 */
package editor;

public interface FormattingOptionsListener {

    void onOptionClicked(FormattingOption formattingOptions);
    void onAlignmentRequested();

}
