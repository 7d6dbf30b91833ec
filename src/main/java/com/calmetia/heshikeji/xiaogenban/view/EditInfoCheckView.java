/*
 * Builds a labelled input row from an inflated layout: a title, an edit box, an optional unit, a
 * result icon and a divider line. XML attributes shape it once at construction. A TextWatcher then
 * re-runs validation on every text change, stores the outcome in mLastCheckResult and swaps the
 * icon. A title containing '*' marks the field as required by showing that icon, and isValidData
 * only uses the stored result for such fields. Callers may plug in a TextChecker to replace the
 * default non-empty test, and add a focus listener that the edit box forwards to.
 */
package com.calmetia.heshikeji.xiaogenban.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetia.heshikeji.xiaogenban.R;

/**
 * EditText和TextView并排自定义View
 */
public class EditInfoCheckView extends LinearLayout {

    private final static String TAG = EditInfoCheckView.class.getSimpleName();
    /**
     * When true, each isValidData call writes the icon visibility, last result and title to the
     * log.
     */
    private final static boolean D = true;

    /**
     * Replaces the default rule; its return value becomes the stored result and picks the icon
     * shown.
     */
    public abstract static class TextChecker {

        public abstract boolean check(View v, CharSequence s, int start, int before, int count);

    }

    private EditText edtText;

    private TextView tvTitle;

    private TextView tvUnit;

    private ImageView ivResult;

    private View vLine;

    private TextChecker mWatcher;

    /**
     * Starts false and changes only in onTextChanged, so a required field whose text never changed
     * counts as invalid.
     */
    private boolean mLastCheckResult;

    private View.OnFocusChangeListener mFocusChangeListener;

    public EditInfoCheckView(Context context) {
        super(context);
        // Without attributes initAttr is skipped, so visibility, colours and hint stay as the
        // inflated layout sets them.
        initView(context);
    }

    public EditInfoCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView must run first, because initAttr writes to the child views it looks up.
        initView(context);
        initAttr(context, attrs);
    }

    public EditInfoCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAttr(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attr) {

        // Indices into R.styleable.EditInfoCheckView
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.EditInfoCheckView);

        int textColor = typedArray.getColor(R.styleable.EditInfoCheckView_eicvTextColor, Color.BLACK);

        String editHint = typedArray.getString(R.styleable.EditInfoCheckView_eicvEditHint);
        String title = typedArray.getString(R.styleable.EditInfoCheckView_eicvTitle);

        int maxWidth = typedArray.getInt(R.styleable.EditInfoCheckView_eicvEditMaxWidth, 100);

        boolean showLine = typedArray.getBoolean(R.styleable.EditInfoCheckView_eicvShowLine, true);

        int inputType = typedArray.getInt(R.styleable.EditInfoCheckView_eicvEditInputType, 0);

        boolean enabled = typedArray.getBoolean(R.styleable.EditInfoCheckView_eicvEditEnable, true);

        String unit = typedArray.getString(R.styleable.EditInfoCheckView_eicvEditUnit);

        edtText.setEnabled(enabled);

        // Only the value 1 switches to digits; any other value keeps the layout's input type.
        if (inputType == 1) {
            edtText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        tvTitle.setTextColor(textColor);

        edtText.setTextColor(context.getResources().getColor(R.color.text_edit_show_color));
        edtText.setHintTextColor(context.getResources().getColor(R.color.text_edit_hint_color));

        edtText.setHint(editHint);
        edtText.setMaxWidth(maxWidth);
        if (!TextUtils.isEmpty(title) && title.contains("*")) {
            SpannableString spannableString = new SpannableString(title);
            // Only the first '*' is coloured: for "Name*" the index is 4 and the span covers [4,
            // 5).
            int index = title.indexOf("*");
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannableString);
            // The icon's visibility is what isValidData later uses to decide whether this field
            // must pass its check.
            ivResult.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(title);
            ivResult.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(unit)) {
            tvUnit.setVisibility(GONE);
        } else {
            tvUnit.setVisibility(VISIBLE);
            tvUnit.setText(unit);
        }
        vLine.setVisibility(showLine ? VISIBLE : GONE);
        // Moves the cursor to the end of whatever text the layout already holds.
        edtText.setSelection(edtText.getText().length());

        typedArray.recycle();
    }

    public String getText() {
        return edtText.getText().toString();
    }

    public void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_edit_info_check_view, this, true);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvUnit = (TextView) findViewById(R.id.tvUnit);
        edtText = (EditText) findViewById(R.id.edtText);
        ivResult = (ImageView) findViewById(R.id.ivResult);
        vLine = findViewById(R.id.vLine);

        // The wrapper is installed once, so the outer listener can be swapped, or cleared with
        // null, at any time.
        edtText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mFocusChangeListener != null) {
                    mFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Default rule: any non-empty text passes, so typing "a" gives true and deleting
                // back to empty gives false.
                boolean result = TextUtils.isEmpty(s.toString()) ? false : true;
                if(mWatcher != null) {
                    // A registered checker fully replaces the default, even for empty text.
                    result = mWatcher.check(EditInfoCheckView.this, s, start , before, count);
                }
                mLastCheckResult = result;
                ivResult.setImageResource(result ? R.mipmap.ic_right_green : R.mipmap.ic_ts);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void registerListerner(TextChecker watcher) {
        this.mWatcher = watcher;
    }

    public void registerFocusChangeListerner(View.OnFocusChangeListener onFocusChange) {
        this.mFocusChangeListener = onFocusChange;
    }

    public void setError(String error) {
        edtText.setError(error);
    }

    public void setText(String text) {
        // Null or empty input is ignored, so this cannot clear the box. Non-empty text fires the
        // watcher and so updates the stored result and icon.
        if(!TextUtils.isEmpty(text)) {
            edtText.setText(text);
            edtText.setSelection(edtText.getText().length());
        }
    }

    /**
     * 该控件的数据是否有效
     *
     * */
    public boolean isValidData() {
        if (D) {
            Log.i(TAG, "isValidData, ivResult.getVisibility(): "+ivResult.getVisibility()+", mLastCheckResult: "+mLastCheckResult+", tvTitle: "+tvTitle.getText().toString());
        }
        // Fields whose icon is not visible (a title without '*') always count as valid.
        return ivResult.getVisibility() == View.VISIBLE ? mLastCheckResult : true;
    }
}
