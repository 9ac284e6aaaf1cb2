/*
 * Input method service whose only override hands the input-view decision back to the platform
 * default.
 */
package be.solbetix.pickapp.Services;

import android.inputmethodservice.InputMethodService;

public class CustomInputMethodService extends InputMethodService {


    @Override
    public boolean onEvaluateInputViewShown() {
        return super.onEvaluateInputViewShown();
    }

}
