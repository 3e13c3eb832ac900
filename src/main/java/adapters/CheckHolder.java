/*
 * Binds a Boolean item to a CheckView row in a DelegateAdapter list, with the view's orientation
 * and CheckOptions applied once when the holder is built.
 */
package adapters;

import android.view.View;
import android.widget.LinearLayout;

import delegates.DelegateAdapter;
import options.CheckOptions;
import views.CheckView;

public class CheckHolder extends DelegateAdapter.ViewHolder {
    private final CheckView view;

    CheckHolder(View itemView, CheckOptions settings) {
        super(itemView);
        // The item view must be a CheckView; any other view makes this cast throw
        // ClassCastException.
        view = (CheckView) itemView;
        view.setOrientation(LinearLayout.HORIZONTAL);

        view.applySettings(settings);
    }

    @Override
    protected void bind(Object item) {
        // Each item given to this holder must be a Boolean, or the cast throws.
        setChecked((Boolean) item);
    }

    public CheckView getView() {
        return view;
    }

    protected void setChecked(Boolean checked) {
        view.setChecked(checked);
    }

}
