package app.ui2;

import android.content.Context;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Extension functions for views and contexts.
 */
public final class ViewExtensionsKt {
	/**
	 * This scales by screen density, e.g. 16 dp at density 2.0 gives 32.0 px.
	 */
	public static final float dpToPx(Context context, int dp) {
		Intrinsics.checkNotNullParameter(context, "<this>");
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
	}

	public static final float readFloatResource(Context context) {
		Intrinsics.checkNotNullParameter(context, "context");
		TypedValue value = new TypedValue();
		// true follows references to the final value. getFloat reads the data bits, so the
		// resource must be a float.
		context.getResources().getValue(DrawableIds.pagePadding, value, true);
		return value.getFloat();
	}

	/**
	 * Both INVISIBLE and GONE count as not visible.
	 */
	public static final boolean isVisible(View view) {
		Intrinsics.checkNotNullParameter(view, "<this>");
		return view.getVisibility() == View.VISIBLE;
	}

	public static final void onTextChanged(EditText editText, Function1<? super String, Unit> onChangeText) {
		Intrinsics.checkNotNullParameter(editText, "<this>");
		Intrinsics.checkNotNullParameter(onChangeText, "onChangeText");
		// Every call adds another watcher. A null Editable reaches the callback as "null".
		editText.addTextChangedListener(new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				onChangeText.invoke(String.valueOf(s));
			}
		});
	}

	public static final void setVisible(View view, boolean isVisible) {
		Intrinsics.checkNotNullParameter(view, "<this>");
		// GONE also removes the view from layout, unlike INVISIBLE.
		view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
}
