package unnamed;

import android.text.TextUtils;

/**
 * The texts and image of the update prompt dialog, as the prompt server sent them.
 */
public class PromptInfo {
    public final String description;
    public final String imgUrl;
    public final String title;
    public final String positiveButton;
    public final String negativeButton;

    public PromptInfo(String description, String imgUrl, String title, String positiveButton, String negativeButton) {
        this.description = description;
        this.imgUrl = imgUrl;
        this.title = title;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    /**
     * A prompt can be shown once it has a title, a description and a button to accept.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(title) && !TextUtils.isEmpty(description) && !TextUtils.isEmpty(positiveButton);
    }
}
