/*
 * Builds a horizontal row of a label and a single-line input field. The constructor reads
 * android:hint and android:inputType from the layout's attributes, uses the hint both as the label
 * text and as the field's hint, and applies the input type, which defaults to plain text. The
 * field takes all the remaining width. Callers reach it through getEditText and can rename the
 * label with setTipName.
 */
package com.nd.up91.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.up91.c1579.R;

/**
 * An input field with its name before it; the layout's android:hint names it and
 * android:inputType goes to the field.
 */
public class CustomEditText extends LinearLayout {
    /**
     * The positions in this array are the indices used below: 0 for hint and 1 for inputType.
     */
    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};
    private final TextView mTvTip;
    private final EditText mEditText;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence hint = a.getText(0);
        int inputType = a.getInt(1, InputType.TYPE_CLASS_TEXT);
        // The TypedArray is recycled only after both values have been copied out of it.
        a.recycle();

        mTvTip = new TextView(context);
        // Fixed ids let findViewById reach the label and the field inside this row.
        mTvTip.setId(R.id.custom_edit_text_tip);
        mTvTip.setTextColor(0xFF212121);
        mTvTip.setText(hint);
        mEditText = new EditText(context);
        mEditText.setId(R.id.custom_edit_text_input);
        mEditText.setHint(hint);
        mEditText.setInputType(inputType);
        mEditText.setSingleLine(true);
        addView(mTvTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A width of 0 with weight 1 makes the field fill whatever width the label leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setTipName(String tipName) {
        mTvTip.setText(tipName);
    }
}
