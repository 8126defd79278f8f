/*
 * Contract for a view bound from an ElementConfig within a BindingContext, adding accessors for
 * both to Bindable and TransientView.
 */
package div.binding;

import com.yandex.div.internal.widget.TransientView;

import ads.config.ElementConfig;
import context.BindingContext;
import support.ViewSupport;

public interface DivView extends Bindable, TransientView, ViewSupport
{
    BindingContext getBindingContext();

    void setBindingContext( BindingContext context );

    ElementConfig getDiv();

    void setDiv( ElementConfig config );


}
