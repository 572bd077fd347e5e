package unnamed;

/**
 * The adapter over the start page's cards, made once by the cards manager it shows.
 */
public class SectionAdapter {
    public final SectionsManager sectionsManager;

    public SectionAdapter(SectionsManager sectionsManager) {
        this.sectionsManager = sectionsManager;
    }
}
