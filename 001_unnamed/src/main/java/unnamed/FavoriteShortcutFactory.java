package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A base class used to generate an intent to be used with a shortcut. Different users of
 * shortcuts can have their own subclass.
 */
public abstract class FavoriteShortcutFactory{

    public FavoriteShortcutFactory(IntentUtils.IntentOrigin favoriteTarget){
        this.favoriteTarget = favoriteTarget;
    }

    /**
     * Compose the intent using this class methods;
     *
     * @param context from where the intent will be created.
     * @return a pending intent using this class values.
     */
    public PendingIntent createPendingIntent(Context context){
        // A fresh random request code keeps each shortcut's pending intent apart, since
        // FLAG_UPDATE_CURRENT would overwrite extras of one with an equal request code.
        final int requestCode = IntentUtils.nextRandomInt();
        Intent intent = IntentUtils.createOriginIntent(context, favoriteTarget);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.opera.android.action.ACTIVATE_FAVORITE");
        intent.putExtras(createExtras());
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public Bundle createExtras(){
        Bundle extras = new Bundle();
        // The bar type travels as its int value; changing the numbers breaks intents already
        // handed out.
        extras.putInt("fav_bar_type", getBarType().value);
        return extras;
    }

    public abstract boolean isEnabled();

    public abstract FavoriteBarType getBarType();

    // Different bar types to be passed to specific instances of
    // this class.
    public enum FavoriteBarType{
        /**
         * The numbers are the stored extra values, not the ordinals.
         */
        SHOW_ADS (0),
        SHOW_FAVORITE (1),
        SHOW_UI (2);

        public final int value;

        FavoriteBarType(int i){
            this.value = i;
        }
    }

    public IntentUtils.IntentOrigin favoriteTarget;

}
