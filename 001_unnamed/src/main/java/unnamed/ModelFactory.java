/*
 * Creates only ItemSearchViewModel, built with AppServices.sessionStore(); asking for any other
 * class throws IllegalArgumentException.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

public class ModelFactory implements ModelProvider.Factory {
    @Override
    public <T extends ViewModel> T create(Class<T> cls) {
        if (cls.equals(ItemSearchViewModel.class)) {
            return (T) new ItemSearchViewModel(AppServices.sessionStore());
        }
        throw new IllegalArgumentException("Unknown model class: " + cls);
    }
}
