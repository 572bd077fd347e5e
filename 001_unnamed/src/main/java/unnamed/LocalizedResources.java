/*
 * Resources that take strings and plurals from the Localize data first and fall back to the
 * packaged resources. Configuration and display metrics are read from the wrapped base Resources.
 * Each configuration update is applied both to this object and to the base, and the current
 * Localize locale is then applied again. For plurals, the quantity_helper plural resource names
 * the category that the quantity falls in, and that category's string is looked up in the
 * localized table.
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.opera.android.loc.Localize;
import com.opera.mini.nativc.R;

import java.util.Map;

public class LocalizedResources extends Resources {

    public final Resources baseResources;

    public LocalizedResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        baseResources = base;
        // Brings the base in line with the configuration the superclass was built with, before the
        // locale is applied.
        baseResources.updateConfiguration(super.getConfiguration(), super.getDisplayMetrics());
        Localize.applyLocale(this, Localize.getCurrentLocale());
    }

    /**
     * Because getConfiguration and getDisplayMetrics read from the base, this pushes the base's
     * current values into the superclass and back into the base.
     */
    public void syncConfiguration() {
        Configuration config = getConfiguration();
        DisplayMetrics dm = getDisplayMetrics();
        super.updateConfiguration(config, dm);
        baseResources.updateConfiguration(config, dm);
    }

    @Override
    public Configuration getConfiguration() {
        return baseResources.getConfiguration();
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return baseResources.getDisplayMetrics();
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
        // The helper's text is expected to be a category name. For example, "few" gives FEW, and
        // any unknown text gives OTHER.
        String quantityHelper = super.getQuantityText(R.plurals.quantity_helper, quantity).toString();
        Localize.PluralCategory category;
        switch (quantityHelper) {
            case "one":
                category = Localize.PluralCategory.ONE;
                break;
            case "two":
                category = Localize.PluralCategory.TWO;
                break;
            case "zero":
                category = Localize.PluralCategory.ZERO;
                break;
            case "few":
                category = Localize.PluralCategory.FEW;
                break;
            case "many":
                category = Localize.PluralCategory.MANY;
                break;
            case "other":
            default:
                category = Localize.PluralCategory.OTHER;
        }
        Map<Localize.PluralCategory, String> plurals = Localize.currentData.pluralStrings.get(id);
        String text;
        if (plurals == null) {
            text = null;
        } else {
            text = plurals.get(category);
            // For example, if the table for id has no FEW entry, the OTHER string is used.
            if (text == null) {
                text = plurals.get(Localize.PluralCategory.OTHER);
            }
        }
        if (text != null) {
            return text;
        }
        // Reached when the id has no localized table or the table has no OTHER entry either.
        return super.getQuantityText(id, quantity);
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        // A localized string wins. A null result falls back to the packaged text.
        String text = Localize.getString(id);
        if (text != null) {
            return text;
        }
        return super.getText(id);
    }

    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        super.updateConfiguration(config, metrics);
        if (baseResources == null) {
            // Called from the super constructor, before the base resources are set.
            return;
        }
        baseResources.updateConfiguration(config, metrics);
        // Reapplies the current locale, so a configuration change does not drop the Localize
        // locale.
        Localize.applyLocale(this, Localize.getCurrentLocale());
    }
}
