/*
 * A compact Android panel that lets the user browse a list of preset points one at a time, fire
 * invoke or clear callbacks for the shown one, and rename or create one through an inline text
 * field. The view switches between a browse layout (name with prev/next arrows, plus operation
 * buttons) and an input layout (edit field with save/cancel), with the mode field recording
 * whether save means add or edit. The displayed name is the shared state: invoke, clear and edit
 * locate their point by matching that text against the list. The view never inserts, renames or
 * removes points itself; it only reports them to listeners, and the list changes only through
 * setPresetPoints.
 */
package hik.business.ebg.video.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.business.bbg.hipublic.utils.KeyboardUtils;
import hik.business.ebg.video.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 预置点view
 */

@SuppressWarnings({"unused", "Convert2Lambda"})
public class PresetView extends LinearLayout {
    // Mode constants are static but not final, so they are compared by value against the mode
    // field rather than inlined.
    private static int MODE_NORMAL = 0;
    private static int MODE_ADD = 1;
    private static int MODE_EDIT = 2;
    private View namesContainer;
    private View prevButton;
    private View nextButton;
    private TextView nameText;
    private View operationContainer;
    private View invokeButton;
    private View editButton;
    private View clearButton;
    private View addButton;
    private EditText nameEdit;
    private View submitContainer;
    private View saveButton;
    private View cancelButton;
    private int mode = MODE_NORMAL;
    // Index into presetPoints of the shown point; -1 only while the list is empty.
    private List<PresetPoint> presetPoints = new LinkedList<>();
    private int currentIndex = -1;
    // Name captured when editing starts, so save can still find the original point after the text
    // field has been changed.
    private String editingName;

    private OnPresetInvokeListener invokeListener;
    private OnPresetClearListener clearListener;
    private OnPresetAddListener addListener;
    private OnPresetEditListener editListener;

    public PresetView(Context context) {
        this(context, null);
    }

    public PresetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view itself attaches the layout's children here, so the findViewById
        // calls below resolve against it.
        inflate(context, R.layout.ebg_video_preset_view, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.ebg_video_v_bg_round);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setMinimumWidth(dpToPx(200));
        setMinimumHeight(dpToPx(72));
        setClickable(true);
        setFocusable(true);
        int padding = dpToPx(10);
        setPadding(padding, padding, padding, padding);

        namesContainer = findViewById(R.id.ll_preset_name_container);
        prevButton = findViewById(R.id.iv_preset_prev);
        prevButton.setOnClickListener(v -> onPrevClicked(v));
        nameText = (TextView)findViewById(R.id.tv_preset_name);
        nextButton = findViewById(R.id.iv_preset_next);
        nextButton.setOnClickListener(v -> onNextClicked(v));

        operationContainer = findViewById(R.id.ll_preset_operation_container);
        invokeButton = findViewById(R.id.tv_preset_invoke);
        invokeButton.setOnClickListener(v -> onInvokeClicked(v));
        editButton = findViewById(R.id.tv_preset_edit);
        editButton.setOnClickListener(v -> onEditClicked(v));
        clearButton = findViewById(R.id.tv_preset_clear);
        clearButton.setOnClickListener(v -> onClearClicked(v));
        addButton = findViewById(R.id.iv_preset_add);
        addButton.setOnClickListener(v -> onAddClicked(v));

        nameEdit = (EditText)findViewById(R.id.et_preset_name);
        // Caps preset names at 32 characters as typed.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        submitContainer = findViewById(R.id.ll_preset_submit_container);
        saveButton = findViewById(R.id.tv_preset_save);
        saveButton.setOnClickListener(v -> onSaveClicked(v));
        cancelButton = findViewById(R.id.tv_preset_cancel);
        cancelButton.setOnClickListener(v -> onCancelClicked(v));

        // Passing true shows the browse layout and hides the input layout; false does the
        // opposite.
        setEditMode(true);

        // With currentIndex still -1, this starts with every operation and arrow disabled until
        // setPresetPoints supplies data.
        updateButtonStates();//设置按钮状态
    }

    // Steps back; getPresetName clamps the index, so a stray click at index 0 leaves it at 0.
    private void onPrevClicked(View unused) {
        currentIndex--;
        nameText.setText(getPresetName());
        updateButtonStates();
    }

    // Steps forward; with 3 points and index 2, the index becomes 3 and getPresetName clamps it
    // back to 2.
    private void onNextClicked(View unused) {
        currentIndex++;
        nameText.setText(getPresetName());
        updateButtonStates();
    }

    // The point is looked up by the shown text, so with duplicate names the first match is
    // reported, and null is reported if nothing matches.
    private void onInvokeClicked(View unused) {
        if (invokeListener != null) {
            String name = nameText.getText().toString().trim();
            invokeListener.onPresetInvoke(findPresetByName(name));
        }
    }

    private void onEditClicked(View unused) {
        editingName = nameText.getText().toString().trim();
        nameEdit.setText(editingName);
        // Places the cursor at the start of the prefilled name.
        nameEdit.setSelection(0);
        KeyboardUtils.showKeyboard(nameEdit);
        mode = MODE_EDIT;
        setEditMode(false);
    }

    private void onClearClicked(View unused) {
        if (clearListener != null) {
            String name = nameText.getText().toString().trim();
            clearListener.onPresetClear(findPresetByName(name));
        }
    }

    private void onAddClicked(View unused) {
        nameEdit.setText("");
        KeyboardUtils.showKeyboard(nameEdit);
        mode = MODE_ADD;
        setEditMode(false);
    }

    private void onSaveClicked(View unused) {
        // An empty name reports null and returns without leaving add mode, so the form and
        // keyboard stay up for another try.
        if (mode == MODE_ADD) {
            if (addListener != null) {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    addListener.onPresetAdd(null);
                    return;
                }
                KeyboardUtils.hideKeyboard(nameEdit);
                int id;
                // New ids are one above the current maximum, capped at 255: ids 3 and 7 give 8,
                // while a maximum of 255 gives 256, which is capped back to 255. An empty list
                // starts at 1.
                if (presetPoints.isEmpty()) {
                    id = 1;
                } else {
                    int maxId = -1;
                    for (PresetPoint point : presetPoints) {
                        maxId = Math.max(maxId, point.getId());
                    }
                    id = maxId + 1;
                    if (id >= 256) {
                        id = 255;
                    }
                }
                // Only the listener is told; presetPoints is unchanged here.
                addListener.onPresetAdd(new PresetPoint(id, name));
            }
        }
        if (mode == MODE_EDIT) {
            if (editListener != null) {
                String name = nameEdit.getText().toString().trim();
                // Unlike the add path, the keyboard is hidden before the empty check, yet an empty
                // name still keeps the edit form open.
                KeyboardUtils.hideKeyboard(nameEdit);
                if (TextUtils.isEmpty(name)) {
                    editListener.onPresetEdit(null);
                    return;
                }
                PresetPoint item = findPresetByName(editingName);
                if (item == null) {
                    editListener.onPresetEdit(null);
                } else {
                    // Keeps the original id and carries only the new name.
                    editListener.onPresetEdit(new PresetPoint(item.getId(), name));
                }
            }
        }
        // Reached after a successful add or edit, or when no listener is set, and then returns to
        // browse mode.
        setEditMode(true);
        mode = MODE_NORMAL;
    }

    private void onCancelClicked(View unused) {
        KeyboardUtils.hideKeyboard(nameEdit);
        mode = MODE_NORMAL;
        setEditMode(true);
    }

    // Rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 + 0.5 = 28.
    private int dpToPx(int dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    // Also pulls currentIndex back into range as a side effect, which the prev/next handlers
    // depend on; an empty list leaves the index untouched.
    private String getPresetName() {
        if (presetPoints.isEmpty()) {
            return getContext().getString(R.string.ebg_video_none);
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (currentIndex > presetPoints.size() - 1) {
            currentIndex = presetPoints.size() - 1;
        }
        return presetPoints.get(currentIndex).getName();
    }

    // Operation buttons need a non-empty list; the arrows are set from the index position so each
    // is enabled only when a neighbour exists.
    private void updateButtonStates() {
        boolean isEmpty = presetPoints.isEmpty();
        invokeButton.setEnabled(!isEmpty);
        editButton.setEnabled(!isEmpty);
        clearButton.setEnabled(!isEmpty);

        if (currentIndex <= -1) {//1.空列表, -1
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
        } else if (currentIndex == 0) {//2.第一个
            if (presetPoints.size() == 1) {
                nextButton.setEnabled(false);
                prevButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
                prevButton.setEnabled(false);
            }
        } else if (currentIndex >= presetPoints.size() - 1) {//3.非空列表并且为最后一个
            nextButton.setEnabled(false);
            prevButton.setEnabled(true);
        } else {//4.非空并且可操作状态
            nextButton.setEnabled(true);
            prevButton.setEnabled(true);
        }
    }

    // The input layout drops bottom padding, presumably so the save/cancel row sits flush with the
    // bottom edge.
    private void setEditMode(boolean editMode) {
        if (editMode) {
            namesContainer.setVisibility(VISIBLE);
            operationContainer.setVisibility(VISIBLE);
            nameEdit.setVisibility(GONE);
            submitContainer.setVisibility(GONE);
            int padding = dpToPx(10);
            setPadding(padding, padding, padding, padding);
        } else {
            namesContainer.setVisibility(GONE);
            operationContainer.setVisibility(GONE);
            nameEdit.setVisibility(VISIBLE);
            submitContainer.setVisibility(VISIBLE);
            int padding = dpToPx(10);
            setPadding(padding, padding, padding, 0);
        }
    }

    // TextUtils.equals also treats two nulls as equal; the first point in list order wins.
    @Nullable
    private PresetPoint findPresetByName(@NonNull String name) {
        for (PresetPoint point : presetPoints) {
            if (TextUtils.equals(name, point.getName())) {
                return point;
            }
        }
        return null;
    }

    // Returns the internal list itself, so outside changes affect later lookups but do not refresh
    // the shown name or buttons.
    public List<PresetPoint> getPresetPoints() {
        return presetPoints;
    }

    public void setPresetPoints(List<PresetPoint> presetPoints) {
        // Copying before clear means passing the list from getPresetPoints still works; otherwise
        // clearing would also empty the source.
        List<PresetPoint> source = presetPoints == null ? null : new LinkedList<>(presetPoints);
        this.presetPoints.clear();
        if (source != null && !source.isEmpty()) {
            this.presetPoints.addAll(source);
        }
        if (this.presetPoints.isEmpty()) {
            currentIndex = -1;
            nameText.setText(R.string.ebg_video_none);
        } else {
            // A new list always resets the selection to its first point.
            currentIndex = 0;
            nameText.setText(getPresetName());
        }
        updateButtonStates();
    }

    // Each setter returns this so listener registrations can be chained.
    public PresetView setOnPresetInvokeListener(OnPresetInvokeListener invokeListener) {
        this.invokeListener = invokeListener;
        return this;
    }

    public PresetView setOnPresetClearListener(OnPresetClearListener clearListener) {
        this.clearListener = clearListener;
        return this;
    }

    public PresetView setOnPresetAddListener(OnPresetAddListener addListener) {
        this.addListener = addListener;
        return this;
    }

    public PresetView setOnPresetEditListener(OnPresetEditListener editListener) {
        this.editListener = editListener;
        return this;
    }

    public interface OnPresetInvokeListener {

        void onPresetInvoke(@Nullable PresetPoint presetPoint);
    }

    public interface OnPresetClearListener {

        void onPresetClear(@Nullable PresetPoint presetPoint);
    }

    public interface OnPresetAddListener {

        void onPresetAdd(@Nullable PresetPoint newPresetPoint);
    }

    public interface OnPresetEditListener {

        void onPresetEdit(@Nullable PresetPoint newPresetPoint);
    }

    // Plain holder of an id and name; the no-arg constructor leaves id 0 and name null.
    public static class PresetPoint {
        private int id;
        private String name;

        public PresetPoint() {
        }

        public PresetPoint(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }
}
