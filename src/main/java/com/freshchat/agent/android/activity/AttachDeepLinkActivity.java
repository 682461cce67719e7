/*
 * A screen where the user enters a URL and a button label for a deep link, and both are returned
 * to the calling activity as its result. Submission can come from the save button or from the
 * label field's editor action. It checks the URL, then requires a label, records the URL in a
 * history kept in AgentPreferences, and finishes with RESULT_OK. The history is a single
 * preference string joined with "---": addToDeepLinkHistory appends to it and getDeepLinkHistory
 * splits it back into a list.
 */
package com.freshchat.agent.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.freshchat.agent.android.R;
import com.freshchat.agent.android.util.AgentPreferences;
import com.freshchat.agent.android.util.StringUtils;
import com.freshchat.agent.android.util.UrlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AttachDeepLinkActivity extends BaseActivity implements View.OnClickListener {
    private List<String> deepLinkHistory;
    private EditText labelField;
    private View submitButton;
    private AutoCompleteTextView urlField;

    /**
     * Empty input leaves the history untouched. Entries are appended at the end and duplicates are
     * kept; for example, a stored "a" plus "b" becomes "a---b".
     */
    public static void addToDeepLinkHistory(Context context, String str) {
        if (!TextUtils.isEmpty(str)) {
            String o = AgentPreferences.getInstance(context).getDeeplinkHistory();
            if (!TextUtils.isEmpty(o)) {
                str = o + "---" + str;
            }
            AgentPreferences.getInstance(context).setDeeplinkHistory(str);
        }
    }

    public static List<String> getDeepLinkHistory(Context context) {
        String o = AgentPreferences.getInstance(context).getDeeplinkHistory();
        // Splits on the separator, so "a---b" reads back as [a, b], and a URL that itself contains
        // "---" comes back as several entries. The Arrays.asList result is fixed-size, so callers
        // cannot add to it or remove from it.
        return !TextUtils.isEmpty(o) ? Arrays.asList(o.split("---")) : new ArrayList();
    }

    /**
     * The URL check runs first, so an invalid URL shows its own toast even when the label is
     * empty. The history is written only when both checks pass, just before the result is set.
     */
    private void submitDeepLink() {
        String obj = this.urlField.getText().toString();
        if (!UrlUtils.isWebUrl(obj)) {
            Toast.makeText(this, R.string.freshchat_please_enter_valid_url, Toast.LENGTH_SHORT).show();
            return;
        }
        String obj2 = this.labelField.getText().toString();
        if (!TextUtils.isEmpty(obj2)) {
            addToDeepLinkHistory(this, obj);
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DEEPLINK_BUTTON_LABEL", obj2);
            intent.putExtra("EXTRA_DEEPLINK_URL", obj);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        Toast.makeText(this, "Please enter url and label", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_save) {
            submitDeepLink();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.freshchat_activity_attach_deeplink);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear_white);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Deep Link");
        this.urlField = (AutoCompleteTextView) findViewById(R.id.url_field);
        this.labelField = (EditText) findViewById(R.id.label_field);
        this.submitButton = findViewById(R.id.button_save);
        this.submitButton.setOnClickListener(this);
        this.deepLinkHistory = getDeepLinkHistory(this);
        this.urlField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Moves the cursor after the last character on every change to the URL text.
                urlField.setSelection(editable.length());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.labelField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only action code 6 submits; any other code returns false, so the default
                // handling runs.
                if (i != 6) {
                    return false;
                }
                submitDeepLink();
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any other item goes to the base class; this id leaves the screen through onBackPressed.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
