package ui.base;

/**
 * Base of the screens' view contracts.
 */
public interface BaseView {
}
