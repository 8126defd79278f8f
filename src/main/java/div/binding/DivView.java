package div.binding;

import com.yandex.div.internal.widget.v_2;

import ads.config.ElementConfig;
import context.BindingContext;
import support.ViewSupport;

/**
 * A view bound to one element config and its binding context.
 */
public interface DivView extends Bindable, v_2, ViewSupport
{
    BindingContext getBindingContext();

    void setBindingContext( BindingContext context );

    ElementConfig getDiv();

    void setDiv( ElementConfig config );


}
