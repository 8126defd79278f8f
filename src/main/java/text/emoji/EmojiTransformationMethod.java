/*
 * Decorates another TransformationMethod. getTransformation first applies the wrapped method and
 * then adds emoji spans once EmojiCompat has loaded. Focus changes pass straight through.
 * getOriginal hands back the wrapped method, which may be null.
 */
package text.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

/**
 * Wraps a TextView's transformation method: the original transformation runs first, then
 * EmojiCompat puts its emoji spans on the result once it has loaded.
 */
final class EmojiTransformationMethod implements TransformationMethod {
	private final TransformationMethod original;

	EmojiTransformationMethod(final TransformationMethod original) {
		this.original = original;
	}

	@Override
	public CharSequence getTransformation(CharSequence source, final View view) {
		// A null original leaves the text untransformed before emoji processing.
		if (original != null) {
			source = original.getTransformation(source, view);
		}
		// If the result is null or EmojiCompat is not ready, the text is returned as the wrapped
		// method left it.
		if (source == null || !EmojiCompat.isConfigured()
				|| EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
			return source;
		}
		return EmojiCompat.get().process(source);
	}

	@Override
	public void onFocusChanged(final View view, final CharSequence sourceText, final boolean focused,
			final int direction, final Rect previouslyFocusedRect) {
		if (original != null) {
			original.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
		}
	}

	TransformationMethod getOriginal() {
		return original;
	}
}
