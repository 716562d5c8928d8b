package my.ui.template;

import android.app.Application;

/**
 * The template ad of the game screen: the same overlay and slots as the floating one.
 */
public class TemplateAdViewModel extends TemplateAdViewModelYuans {
    public TemplateAdViewModel(Application application) {
        // Adds nothing; all behavior comes from TemplateAdViewModelYuans.
        super(application);
    }
}
