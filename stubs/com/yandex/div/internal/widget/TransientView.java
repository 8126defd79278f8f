// Stands in for DivKit's com.yandex.div.internal.widget.TransientView, which no registry here
// serves. div.binding.DivView only extends it, so it has no members.
package com.yandex.div.internal.widget;

public interface TransientView {
}
