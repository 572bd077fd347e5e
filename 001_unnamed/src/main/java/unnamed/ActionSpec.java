package unnamed;

/** Declaration with a label, a class name and an optional parameter. */
public final class ActionSpec extends BaseConfig {
    public ActionSpec() {}

    /**
     * The label and class_name fields are required. The parameter field may be absent, in which
     * case it stays null.
     */
    @ConfigField(name = "label", required = true)
    public String label;

    @ConfigField(name = "class_name", required = true)
    public String className;

    @ConfigField(name = "parameter", required = false)
    public String parameter = null;
}
