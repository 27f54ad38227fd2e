/*
 * Wraps an EditText and a counter label in a RelativeLayout, showing the typed length against a
 * maximum as "n/max" with the two parts in different colors. The maximum comes from the
 * auto_maxCount attribute, or 200 when that is absent, and is read once in the constructor. Both
 * the input filters and the text watcher use it to keep the text within that length. Callers reach
 * the inner field through getText, getTextView and the setters that forward to it.
 */
package hik.common.ebg.custom.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.bbg.hipublic.base.filter.IllegalCharFilter;
import hik.common.ebg.custom.R;
import hik.common.ebg.custom.util.SpecialCharFilter;

/**
 * 自动计算当前文本个数的EditText
 */
public class AutoCountEditText  extends RelativeLayout {
    private EditText editText;
    private TextView countView;
    //默认长度
    private final int defaultMaxCount = 200;
    //最大长度
    private int maxCount = defaultMaxCount;

    public AutoCountEditText(Context context) {
        this(context, null);
    }

    public AutoCountEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoCountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View rootView = LayoutInflater.from(context).inflate(R.layout.ebg_custom_view_auto_count_edittext, this);
        this.editText = (EditText) rootView.findViewById(R.id.edt_content);
        this.countView = (TextView) rootView.findViewById(R.id.tv_count);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EBG_Custom_AutoCountEditText);
        editText.setHint(typedArray.getString(R.styleable.EBG_Custom_AutoCountEditText_auto_hint));
        // maxCount is fixed after this point; no method changes it.
        maxCount = typedArray.getInt(R.styleable.EBG_Custom_AutoCountEditText_auto_maxCount, defaultMaxCount);

        // Shows the empty state, for example "0/200" with the default maximum.
        countView.setText(Html.fromHtml("<font color=\"#333333\">0</font><font color=\"#999999\">/" + maxCount +
                "</font>"));

        // Releases the TypedArray once both attributes have been read; it must not be used
        // afterwards.
        typedArray.recycle();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //超出最大长度时截断
                if (s.length() > maxCount){
                    // Editing s inside afterTextChanged makes the watcher run again. On that
                    // second pass the length equals maxCount, so the recursion stops. This trim
                    // works alongside the LengthFilter below.
                    s.delete(maxCount,s.length());
                }
                // Rebuilds the counter after every change. For example, 5 characters with maxCount
                // 200 shows "5" in the darker color followed by "/200" in the lighter one.
                StringBuilder builder = new StringBuilder();
                builder.append("<font color=\"#333333\">").append(s.length()).append("</font>");
                builder.append("<font color=\"#999999\">/").append(maxCount).append("</font>");
                countView.setText(Html.fromHtml(builder.toString()));
            }
        });

        // Installs the default filter pair, which setFilters may replace later.
        setupInputFilters();
    }


    /**
     * Default filters: a special-character filter first, then a length cap at maxCount.
     */
    private void setupInputFilters() {
        SpecialCharFilter specialCharFilter = new SpecialCharFilter();
        InputFilter[] filters = new InputFilter[2];
        filters[0] = specialCharFilter;
        filters[1] = new InputFilter.LengthFilter(maxCount);
        this.editText.setFilters(filters);
    }

    /**
     * Replaces the whole filter array, so the special-character filter is dropped. The length cap
     * is added again so the limit still holds.
     */
    public void setFilters(String pattern){
        IllegalCharFilter illegalCharFilter = new IllegalCharFilter();
        illegalCharFilter.setPattern(pattern);
        InputFilter[] inputFilters = new InputFilter[2];
        inputFilters[0] = illegalCharFilter;
        inputFilters[1] = new InputFilter.LengthFilter(maxCount);
        editText.setFilters(inputFilters);
    }


    public Editable getText(){
        return editText.getText();
    }

    //获取edittext
    public EditText getTextView(){
        return editText;
    }

    /**
     * Disabling also hides the counter and clears the hint. Enabling again shows the counter but
     * does not restore the hint.
     */
    public void setEdtEnabled(boolean enabled){
        editText.setEnabled(enabled);
        if (enabled){
            countView.setVisibility(View.VISIBLE);
        }else {
            countView.setVisibility(View.GONE);
            editText.setHint("");
        }
    }

    public void setText(String text){
        editText.setText(text);
    }

    /**
     * Resets the input type to plain TYPE_CLASS_TEXT, replacing any flags such as multi-line set
     * in the layout, before the IME action is applied.
     */
    public void setImeOptions(int imeOption){
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(imeOption);
    }



}
