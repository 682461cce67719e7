package app.email;

import A7.l_2;

import B7.o_2;

import android.text.Editable;
import android.widget.EditText;

import p7.y_2;

import app.ui2.h_2;

public final class EditTextKt {
    /**
     * Only afterTextChanged is used, so every edit calls onChangeText, including text set from
     * code. A null Editable arrives as the string "null".
     */
    public static final void bindTextChanges(final EditText editText, final l_2<? super String, y_2> onChangeText) {
        o_2.g(editText, "<this>");
        o_2.g(onChangeText, "onChangeText");
        editText.addTextChangedListener(new h_2() {
            @Override
            public void afterTextChanged(Editable editable) {
                onChangeText.g(String.valueOf(editable));
            }
        });
    }
}
