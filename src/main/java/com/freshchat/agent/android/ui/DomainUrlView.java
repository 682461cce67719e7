/*
 * Shows a domain-entry field as two stacked children: an invisible EditText that takes the typing,
 * and a TextView behind it that displays the typed text followed by the base domain. Every edit
 * posts updateDomainText, which merges the input with the base domain so that an overlap is not
 * repeated. When the input is empty, it shows organisationName plus the base domain in the hint
 * colour. The children are built on the first attach, so setText and setTextWatcher called earlier
 * are either deferred through post or kept until that attach. getText returns the merged domain,
 * or "" while the placeholder is showing.
 */
package com.freshchat.agent.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.AppLogger;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DomainUrlView extends FrameLayout {

    private int textSize;
    private int hintColor;
    private int textColor;
    private String organisationName;
    private String baseDomainUrl;

    private AppCompatEditText inputView;
    private TextView domainTextView;
    private TextWatcher textWatcher;

    public DomainUrlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    // Appends the suffix to the prefix, skipping the part of the suffix the prefix already ends with.
    private String completeSuffix(String prefix, String suffix) {
        char ch = suffix.charAt(0);
        List lastIndexes = new ArrayList();
        // Collects every position in the prefix where the suffix's first character occurs, from
        // left to right.
        if (prefix.indexOf(ch) != -1) {
            for (int i = 0; i < prefix.length(); i++) {
                if (prefix.charAt(i) == ch) {
                    lastIndexes.add(i);
                }
            }
        }

        String longestMatch = null;
        Iterator iterator = lastIndexes.iterator();
        // Earlier positions leave a longer tail, so the first tail that matches is the longest
        // overlap. For example, prefix "acme.ven" with suffix ".vendor.example" has its only '.'
        // at 4, giving the tail ".ven", which equals the first four suffix characters.
        while (iterator.hasNext() && longestMatch == null) {
            Integer startIndex = (Integer) iterator.next();
            String remainingPrefixAfterChar = prefix.substring(startIndex);
            String remainingSuffixAfterChar = suffix;
            // The suffix is trimmed only when the tail is shorter. A tail longer than the suffix
            // is compared against the whole suffix and so cannot match.
            if (remainingPrefixAfterChar.length() < suffix.length()) {
                remainingSuffixAfterChar = suffix.substring(0, remainingPrefixAfterChar.length());
            }
            if (remainingPrefixAfterChar.equalsIgnoreCase(remainingSuffixAfterChar)) {
                longestMatch = remainingPrefixAfterChar;
            }
        }

        // With no overlap, "acme" becomes "acme.vendor.example". With the overlap ".ven" it
        // becomes "acme.ven" plus "dor.example". A prefix that already ends with the full suffix
        // comes back unchanged.
        if (TextUtils.isEmpty(longestMatch)) {
            return prefix + suffix;
        } else {
            return prefix + suffix.substring(longestMatch.length());
        }
    }

    private void applyAttributes(AttributeSet attr) {
        // The default is 18 dp converted to pixels, so a density of 2 gives 36 px, and it is
        // applied with COMPLEX_UNIT_PX.
        textSize = (int) (getResources().getDisplayMetrics().density * 18f);
        textColor = ContextCompat.getColor(getContext(), android.R.color.black);
        hintColor = ContextCompat.getColor(getContext(), android.R.color.darker_gray);
        organisationName = "organisation";
        baseDomainUrl = ".vendor.example";

        // Without XML attributes, the hard-coded defaults above stay in place.
        if (attr == null)
            return;

        TypedArray typedArray = getContext().obtainStyledAttributes(attr, R.styleable.DomainUrlView, 0, 0);
        try {
            // getDimension already returns pixels, matching the unit of the default.
            textSize = (int) typedArray.getDimension(R.styleable.DomainUrlView_domainTextSize, textSize);
            textColor = typedArray.getColor(R.styleable.DomainUrlView_domainTextColor, getResources().getColor(android.R.color.black));
            hintColor = typedArray.getColor(R.styleable.DomainUrlView_domainHintColor, getResources().getColor(android.R.color.darker_gray));

            if (typedArray.hasValue(R.styleable.DomainUrlView_domainOrganisationName))
                organisationName = typedArray.getString(R.styleable.DomainUrlView_domainOrganisationName);

            if (typedArray.hasValue(R.styleable.DomainUrlView_domainBaseUrl))
                baseDomainUrl = typedArray.getString(R.styleable.DomainUrlView_domainBaseUrl);
        } catch (Exception e) {
            // A failure while reading attributes is only logged. Values assigned before the
            // failure are kept, and the rest stay at their defaults.
            AppLogger.logError("HOTLINE", e.toString());
        }

        // Recycling happens outside the try, so it runs whether or not reading failed.
        typedArray.recycle();
    }

    private void updateDomainText() {
        // Posting defers the rebuild to a later pass of the view's message queue. The runnable
        // reads inputView and domainTextView, which exist only once onAttachedToWindow has run.
        post(new Runnable() {
            @Override
            public void run() {
                String inputText = inputView.getText().toString();
                if (TextUtils.isEmpty(inputText)) {
                    String hintText = organisationName + baseDomainUrl;
                    domainTextView.setText(hintText);
                    domainTextView.setTextColor(hintColor);
                } else {
                    String domainText = completeSuffix(inputText, baseDomainUrl);
                    SpannableString spannableString = new SpannableString(domainText);
                    // The typed characters occupy indices 0 to the input length of the merged text
                    // and get the text colour. The completed remainder gets the hint colour, so
                    // "acme.ven" shows dark with "dor.example" greyed.
                    spannableString.setSpan(new ForegroundColorSpan(textColor), 0, inputText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(hintColor), inputText.length(), domainText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    domainTextView.setText(spannableString);
                }
            }
        });
    }

    public String getText() {
        if (domainTextView == null) {
            return "";
        }

        // The placeholder is detected by comparing against organisationName plus baseDomainUrl,
        // the same string updateDomainText writes when the input is empty.
        boolean isPlaceholder = domainTextView.getText().toString().equals(organisationName + baseDomainUrl);
        return isPlaceholder ? "" : domainTextView.getText().toString();
    }

    public void setTextWatcher(TextWatcher watcher) {
        // The watcher is only stored here. It is attached to the input in onAttachedToWindow when
        // inputView is first created, so a watcher set after that point is not registered.
        this.textWatcher = watcher;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaching after a detach keeps the existing children instead of adding a second pair.
        if (inputView != null)
            return;

        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        domainTextView = new TextView(getContext());
        domainTextView.setLayoutParams(params);
        domainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        addView(domainTextView);

        inputView = new AppCompatEditText(getContext());
        inputView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        // The input's text is transparent and matches the size of domainTextView and has no
        // padding, so the visible characters come from domainTextView while the cursor and typing
        // stay in the EditText.
        inputView.setTextColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        inputView.setPadding(0, 0, 0, 0);
        inputView.setMaxLines(5);
        inputView.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        inputView.setGravity(Gravity.TOP);
        inputView.setSingleLine(false);
        addView(inputView);

        // Every completed edit, including setText, triggers a rebuild of the displayed domain.
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDomainText();
            }
        });

        // The caller's watcher is added after the internal one, so it sees the same edit events.
        if (textWatcher != null)
            inputView.addTextChangedListener(textWatcher);
        // Draws the placeholder, or the text already present, right after the children are
        // created.
        updateDomainText();
    }

    public void setBaseDomainUrl(String domainUrl) {
        // Empty or null values are ignored, which keeps a non-empty suffix for completeSuffix.
        if (TextUtils.isEmpty(domainUrl))
            return;
        baseDomainUrl = domainUrl;
        updateDomainText();
    }

    public void setText(String text) {
        final String newText;
        if (!TextUtils.isEmpty(text)) {
            newText = text.replace("https://", "");
        } else {
            newText = "";
        }

        if (inputView != null) {
            inputView.setText(newText);
            // The cursor is placed at the end of the new text.
            inputView.setSelection(newText.length());
        } else {
            // Before the first attach there is no EditText yet, so the assignment is posted and
            // re-checks inputView when it runs.
            post(new Runnable() {
                @Override
                public void run() {
                    if (inputView != null) {
                        inputView.setText(newText);
                        inputView.setSelection(newText.length());
                    }
                }
            });
        }
    }
}
