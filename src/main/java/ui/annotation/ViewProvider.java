/*
 * Supplies a View on request; callers must handle a null result.
 */
package ui.annotation;

import android.view.View;

import androidx.annotation.Nullable;

public interface ViewProvider {

    @Nullable
    View getView();

}
