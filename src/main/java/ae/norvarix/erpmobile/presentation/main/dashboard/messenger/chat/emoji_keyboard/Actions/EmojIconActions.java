package ae.norvarix.erpmobile.presentation.main.dashboard.messenger.chat.emoji_keyboard.Actions;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A plain emoji panel for a message field: the toggle icon opens it at the bottom of the screen in
 * place of the soft keyboard, and a tapped emoji is typed into the field at the cursor. While the
 * panel is open, rootView gets bottom padding of the panel's height, so the field stays above it.
 */
public class EmojIconActions {

    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83E\uDD23", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE09",
            "\uD83D\uDE0E", "\uD83E\uDD14", "\uD83D\uDE10", "\uD83D\uDE34", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDC4D",
            "\uD83D\uDC4E", "\uD83D\uDC4C", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\uD83D\uDC4B", "\uD83E\uDD1D", "\u2705",
            "\u274C", "\u2757", "\u2753", "\uD83D\uDD25", "\u2B50", "\uD83C\uDF89", "\u2764\uFE0F", "\uD83D\uDC94",
            "\u2615", "\uD83C\uDF70", "\uD83D\uDE9A", "\uD83D\uDCE6", "\u2708\uFE0F", "\u23F0", "\uD83D\uDCDE", "\uD83D\uDCDD"
    };

    private static final int PANEL_HEIGHT_DP = 250;
    private static final int COLUMNS = 8;

    private final Context context;
    private final View rootView;
    private final EditText editText;
    private final ImageView emojiButton;
    private final InputMethodManager inputMethodManager;
    private PopupWindow popup;
    private int rootPaddingBottom;

    public EmojIconActions(Context context, View rootView, EditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Makes the toggle icon open and close the panel.
     */
    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(v -> {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
                // Back to typing: the soft keyboard returns in place of the panel.
                editText.requestFocus();
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                showPanel();
            }
        });
        // A panel left open must not outlive the screen it belongs to.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (popup != null)
                    popup.dismiss();
            }
        });
    }

    private void showPanel() {
        if (popup == null)
            popup = createPanel();
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        rootPaddingBottom = rootView.getPaddingBottom();
        rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(),
                rootPaddingBottom + popup.getHeight());
        popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private PopupWindow createPanel() {
        int padding = dp(8);
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setBackgroundColor(Color.WHITE);
        grid.setAdapter(new ArrayAdapter<String>(context, 0, EMOJIS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView emoji = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                emoji.setGravity(Gravity.CENTER);
                // Opaque, since emoji glyphs are drawn with the text colour's alpha.
                emoji.setTextColor(Color.BLACK);
                emoji.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                emoji.setPadding(0, padding, 0, padding);
                emoji.setText(getItem(position));
                return emoji;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> typeEmoji(EMOJIS[position]));

        PopupWindow window = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, dp(PANEL_HEIGHT_DP), false);
        window.setOnDismissListener(() -> rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(),
                rootView.getPaddingRight(), rootPaddingBottom));
        return window;
    }

    /**
     * Replaces the selection, if any, so the emoji lands where the cursor is.
     */
    private void typeEmoji(String emoji) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }
}
