/*
 * Adds or removes emoji processing on a TextView by editing two things on it: its transformation
 * method, which is wrapped in an EmojiTransformationMethod, and its input filter array, which gets
 * an EmojiInputFilter appended. The public methods forward to one of two delegates chosen in the
 * constructor. EnabledDelegate edits the view according to its enabled flag. DisabledDelegate
 * wraps an EnabledDelegate and first asks EmojiCompat whether it is configured, passing inputs
 * through unchanged when it is not.
 */
package text.emoji;

import util.Preconditions;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class EmojiTextHelper {
	private final EmojiDelegate delegate;

	public EmojiTextHelper(final TextView textView, final boolean skipConfigCheck) {
		Preconditions.checkNotNull(textView, "textView cannot be null");
		// When skipConfigCheck is false, every operation checks EmojiCompat.isConfigured at call
		// time; when it is true, the view is edited regardless.
		if (!skipConfigCheck) {
			this.delegate = new DisabledDelegate(textView);
		} else {
			this.delegate = new EnabledDelegate(textView);
		}
	}

	public InputFilter[] applyFilters(final InputFilter[] filters) {
		return delegate.applyFilters(filters);
	}

	public boolean isEnabled() {
		return delegate.isEnabled();
	}

	public void setEnabled(final boolean enable) {
		delegate.setEnabled(enable);
	}

	public void setEnabledAndUpdate(final boolean enable) {
		delegate.setEnabledAndUpdate(enable);
	}

	public TransformationMethod wrapTransformationMethod(final TransformationMethod transformationMethod) {
		return delegate.wrapTransformationMethod(transformationMethod);
	}

	private static class EnabledDelegate extends EmojiDelegate {
		private final TextView textView;
		private final EmojiInputFilter emojiFilter;
		/**
		 * Starts true and is changed only by setEnabledAndUpdate and setEnabledRaw.
		 */
		private boolean enabled;

		EnabledDelegate(final TextView textView) {
			this.textView = textView;
			this.enabled = true;
			this.emojiFilter = new EmojiInputFilter(textView);
		}

		@Override
		public boolean isEnabled() {
			return enabled;
		}

		@Override
		void setEnabled(final boolean enabled) {
			// With true this reapplies the wrapping that matches the current flag; with false it
			// does nothing.
			if (enabled) {
				updateTransformation();
			}
		}

		@Override
		void setEnabledAndUpdate(final boolean enabled) {
			// The flag is stored first because updateTransformation and applyFilters both read it
			// to choose between wrap and unwrap, and between add and remove.
			this.enabled = enabled;
			updateTransformation();
			applyFilters();
		}

		@Override
		InputFilter[] applyFilters(final InputFilter[] filters) {
			if (!enabled) {
				return removeEmojiFilters(filters);
			}
			return addEmojiFilter(filters);
		}

		@Override
		TransformationMethod wrapTransformationMethod(final TransformationMethod transformationMethod) {
			if (enabled) {
				return wrap(transformationMethod);
			}
			return unwrap(transformationMethod);
		}

		void setEnabledRaw(final boolean enabled) {
			this.enabled = enabled;
		}

		void updateTransformation() {
			final TransformationMethod transformationMethod = wrapTransformationMethod(textView
					.getTransformationMethod());
			textView.setTransformationMethod(transformationMethod);
		}

		private void applyFilters() {
			final InputFilter[] filters = textView.getFilters();
			textView.setFilters(applyFilters(filters));
		}

		/**
		 * Returns the input unchanged when it is already an emoji wrapper, so repeated calls never
		 * nest wrappers, or when it is a password transformation, which stays unwrapped. A null
		 * input matches neither check and gets wrapped.
		 */
		private TransformationMethod wrap(final TransformationMethod existingTransformation) {
			if (existingTransformation instanceof EmojiTransformationMethod) {
				return existingTransformation;
			}
			if (existingTransformation instanceof PasswordTransformationMethod) {
				return existingTransformation;
			}
			return new EmojiTransformationMethod(existingTransformation);
		}

		private TransformationMethod unwrap(final TransformationMethod existingTransformation) {
			if (existingTransformation instanceof EmojiTransformationMethod) {
				final EmojiTransformationMethod emojiTransformation = (EmojiTransformationMethod) existingTransformation;
				return emojiTransformation.getOriginal();
			}
			return existingTransformation;
		}

		/**
		 * Checks by identity against this delegate's own filter, and only when it is absent builds
		 * a copy one element longer. For example, [A, B] becomes [A, B, emojiFilter], and a second
		 * call returns that array unchanged.
		 */
		private InputFilter[] addEmojiFilter(final InputFilter[] filters) {
			final int length = filters.length;
			for (int i = 0; i < length; i++) {
				if (filters[i] == emojiFilter) {
					return filters;
				}
			}

			final InputFilter[] newFilters = new InputFilter[filters.length + 1];
			System.arraycopy(filters, 0, newFilters, 0, length);
			newFilters[length] = emojiFilter;
			return newFilters;
		}

		/**
		 * Drops every EmojiInputFilter by type, not only this delegate's instance, and returns the
		 * original array when none is found. For example, [A, E, B] gives a map with one entry at
		 * index 1, a new array of length 2, and the result [A, B].
		 */
		private InputFilter[] removeEmojiFilters(final InputFilter[] filters) {
			final SparseArray emojiInputFilters = getEmojiFilters(filters);
			if (emojiInputFilters.size() == 0) {
				return filters;
			}
			final int length = filters.length;
			final InputFilter[] newFilters = new InputFilter[filters.length - emojiInputFilters.size()];
			int newIndex = 0;
			for (int i = 0; i < length; i++) {
				final int position = emojiInputFilters.indexOfKey(i);
				if (position < 0) {
					newFilters[newIndex++] = filters[i];
				}
			}
			return newFilters;
		}

		/**
		 * Maps each array index to the EmojiInputFilter found there, so indexOfKey on the result
		 * tells whether index i must be skipped.
		 */
		private SparseArray getEmojiFilters(final InputFilter[] filters) {
			final SparseArray array = new SparseArray(1);

			for (int i = 0; i < filters.length; i++) {
				final InputFilter filter = filters[i];
				if (filter instanceof EmojiInputFilter) {
					array.put(i, filter);
				}
			}
			return array;
		}
	}

	private static class DisabledDelegate extends EmojiDelegate {
		private final EnabledDelegate enabledDelegate;

		DisabledDelegate(final TextView textView) {
			this.enabledDelegate = new EnabledDelegate(textView);
		}

		/**
		 * Read on every call rather than cached, so behavior switches as soon as EmojiCompat
		 * becomes configured.
		 */
		private boolean isEmojiDisabled() {
			return !androidx.emoji2.text.EmojiCompat.isConfigured();
		}

		@Override
		public boolean isEnabled() {
			return enabledDelegate.isEnabled();
		}

		@Override
		InputFilter[] applyFilters(final InputFilter[] filters) {
			if (isEmojiDisabled()) {
				return filters;
			}
			return enabledDelegate.applyFilters(filters);
		}

		@Override
		void setEnabled(final boolean enabled) {
			if (isEmojiDisabled()) {
				return;
			}
			enabledDelegate.setEnabled(enabled);
		}

		@Override
		void setEnabledAndUpdate(final boolean enabled) {
			if (isEmojiDisabled()) {
				// Without a configured EmojiCompat only the flag is recorded and the view is left
				// untouched, so later calls act on the chosen state.
				enabledDelegate.setEnabledRaw(enabled);
			} else {
				enabledDelegate.setEnabledAndUpdate(enabled);
			}
		}

		@Override
		TransformationMethod wrapTransformationMethod(final TransformationMethod transformationMethod) {
			if (isEmojiDisabled()) {
				return transformationMethod;
			}
			return enabledDelegate.wrapTransformationMethod(transformationMethod);
		}
	}

	static abstract class EmojiDelegate {
		public abstract boolean isEnabled();

		abstract void setEnabled(boolean enabled);

		abstract void setEnabledAndUpdate(boolean enabled);

		abstract InputFilter[] applyFilters(InputFilter[] filters);

		abstract TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod);
	}
}
