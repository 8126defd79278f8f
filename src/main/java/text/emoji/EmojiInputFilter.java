/*
 * Filter for text typed or pasted into a TextView that runs the inserted text through EmojiCompat.
 * It returns null, which keeps the framework's text unchanged, while EmojiCompat is unconfigured,
 * still loading or failed, or when the view is in the layout editor.
 */
package text.emoji;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Input filter that puts EmojiCompat's emoji spans on the text entered into a TextView, once
 * EmojiCompat has loaded; until then the text is kept as it is.
 */
final class EmojiInputFilter implements InputFilter {
	private final TextView textView;

	EmojiInputFilter(final TextView textView) {
		this.textView = textView;
	}

	@Override
	public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest,
			final int dstart, final int dend) {
		if (textView.isInEditMode() || !EmojiCompat.isConfigured()
				|| EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
			return null;
		}
		// Only the inserted range start..end is processed, and the returned sequence takes that
		// range's place in dest.
		final CharSequence text = source.subSequence(start, end);
		return EmojiCompat.get().process(text, 0, text.length());
	}
}
