/*
 * Produces empty tracking objects on demand. Each create method calls the no-argument constructor
 * of one type, checks by cast that the receiving factory is a BinaryOSPTracking.EventFactory, and
 * then returns the new object. No field is read or written, so calls share no state here and may
 * come in any order or be repeated, each giving a distinct object. Nothing here sets an object's
 * contents beyond what its constructor does. The constructor runs before the cast, so a failing
 * call still builds one object, which is dropped when the ClassCastException propagates.
 */
package unnamed;

import com.opera.android.analytics.AggroForeground;
import com.opera.android.analytics.AggroStartupDuration;
import com.opera.android.analytics.BinaryOSPTracking;

/**
 * Factory for the tracking event objects. Every factory method casts this
 * instance to {@link BinaryOSPTracking.EventFactory}, so it fails for any
 * other subclass.
 */
public abstract class StatsMessageFactory extends AnalyticsComponentFactory {

    /**
     * Returns a new CounterRecord, and two calls never return the same object.
     */
    public CounterRecord createCounterRecord() {
        CounterRecord event = new CounterRecord();
        // The cast tests only the runtime class of this, never the object built above, which is
        // returned unchanged.
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Builds a DelimiterEntity with its no-argument constructor; it takes no input, so no null or
     * range checks apply.
     */
    public DelimiterEntity createDelimiterEntity() {
        DelimiterEntity event = new DelimiterEntity();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Constructs the CounterEntry first, so its constructor runs even if the cast on the next line
     * throws.
     */
    public CounterEntry createCounterEntry() {
        CounterEntry event = new CounterEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The result is never null, because it comes straight from a constructor call.
     */
    public CounterData createCounterData() {
        CounterData event = new CounterData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Touches no field of this factory, so its order relative to the other create methods does not
     * matter.
     */
    public CounterInfo createCounterInfo() {
        CounterInfo event = new CounterInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Each call allocates exactly one CounterItem and hands it to the caller.
     */
    public CounterItem createCounterItem() {
        CounterItem event = new CounterItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * If the cast throws, the CounterMessage already built is lost and the caller gets the
     * ClassCastException instead.
     */
    public CounterMessage createCounterMessage() {
        CounterMessage event = new CounterMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Follows the same construct, cast and return steps as its neighbours, here for PseudoElement.
     */
    public PseudoElement createPseudoElement() {
        PseudoElement event = new PseudoElement();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the CounterPayload exactly as its constructor leaves it.
     */
    public CounterPayload createCounterPayload() {
        CounterPayload event = new CounterPayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Every call yields a separate CounterSnapshot object.
     */
    public CounterSnapshot createCounterSnapshot() {
        CounterSnapshot event = new CounterSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * An exception from the CounterValue constructor propagates before the cast is reached.
     */
    public CounterValue createCounterValue() {
        CounterValue event = new CounterValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates an Extra; the declared return type is the concrete class, so callers need no cast of
     * their own.
     */
    public Extra createExtra() {
        Extra event = new Extra();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns an elementRef, whose type name starts with a lowercase letter, unlike the method
     * name.
     */
    public elementRef createElementRef() {
        elementRef event = new elementRef();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Public and not final, so a subclass may override it and change or drop the cast check.
     */
    public CounterSummary createCounterSummary() {
        CounterSummary event = new CounterSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Gives back a new MetricRecord; the factory keeps no reference to it.
     */
    public MetricRecord createMetricRecord() {
        MetricRecord event = new MetricRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Takes no arguments, so the only failure paths are the constructor and the cast.
     */
    public MetricEntry createMetricEntry() {
        MetricEntry event = new MetricEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * A MetricData is built and returned on every successful call, never reused from an earlier
     * one.
     */
    public MetricData createMetricData() {
        MetricData event = new MetricData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Because the class is abstract, this runs only on an instance of some concrete subclass.
     */
    public MetricInfo createMetricInfo() {
        MetricInfo event = new MetricInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The local holding the new MetricItem is the value returned; the cast does not change it.
     */
    public MetricItem createMetricItem() {
        MetricItem event = new MetricItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a MetricMessage in the state its constructor sets.
     */
    public MetricMessage createMetricMessage() {
        MetricMessage event = new MetricMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a PropertyStyle through the same three steps used for the metric types around it.
     */
    public PropertyStyle createPropertyStyle() {
        PropertyStyle event = new PropertyStyle();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The MetricPayload is never null on return; the cast either passes or throws.
     */
    public MetricPayload createMetricPayload() {
        MetricPayload event = new MetricPayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Repeated calls produce distinct MetricSnapshot objects.
     */
    public MetricSnapshot createMetricSnapshot() {
        MetricSnapshot event = new MetricSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * No shared state is consulted, so the result does not depend on earlier calls.
     */
    public MetricValue createMetricValue() {
        MetricValue event = new MetricValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Builds the MetricSummary before checking the factory type, so construction happens even on a
     * failed call.
     */
    public MetricSummary createMetricSummary() {
        MetricSummary event = new MetricSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a fresh SampleRecord with no arguments passed to its constructor.
     */
    public SampleRecord createSampleRecord() {
        SampleRecord event = new SampleRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a StyleSheetMessage the same way as the sample types beside it.
     */
    public StyleSheetMessage createStyleSheetMessage() {
        StyleSheetMessage event = new StyleSheetMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * A failed cast ends the call with ClassCastException and no SampleEntry is returned.
     */
    public SampleEntry createSampleEntry() {
        SampleEntry event = new SampleEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The returned SampleData reflects only what its own constructor does.
     */
    public SampleData createSampleData() {
        SampleData event = new SampleData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Holds no lock and reads no field; any concurrency concerns lie in the SampleInfo constructor
     * alone.
     */
    public SampleInfo createSampleInfo() {
        SampleInfo event = new SampleInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Each successful call returns a new SampleItem, never null.
     */
    public SampleItem createSampleItem() {
        SampleItem event = new SampleItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Produces a StyleListType through its no-argument constructor.
     */
    public StyleListType createStyleListType() {
        StyleListType event = new StyleListType();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a StyleContent; nothing in this factory sets its contents.
     */
    public StyleContent createStyleContent() {
        StyleContent event = new StyleContent();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Constructs then returns a SampleMessage, with the factory type check in between.
     */
    public SampleMessage createSampleMessage() {
        SampleMessage event = new SampleMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Calls may be repeated freely; each makes one new SamplePayload.
     */
    public SamplePayload createSamplePayload() {
        SamplePayload event = new SamplePayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a SampleSnapshot that no other call to this method shares.
     */
    public SampleSnapshot createSampleSnapshot() {
        SampleSnapshot event = new SampleSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Constructor exceptions from SampleValue reach the caller unchanged.
     */
    public SampleValue createSampleValue() {
        SampleValue event = new SampleValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The SampleSummary is returned directly after the cast succeeds.
     */
    public SampleSummary createSampleSummary() {
        SampleSummary event = new SampleSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Builds a TextSign with no input; there is no empty or null case to handle.
     */
    public TextSign createTextSign() {
        TextSign event = new TextSign();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a new StatRecord; the factory does not record that it was made.
     */
    public StatRecord createStatRecord() {
        StatRecord event = new StatRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Object first, cast second: a StatEntry is constructed even when the cast throws.
     */
    public StatEntry createStatEntry() {
        StatEntry event = new StatEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Gives a distinct StatData per call, so callers can change one without affecting another
     * call's result.
     */
    public StatData createStatData() {
        StatData event = new StatData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a StatInfo exactly as constructed.
     */
    public StatInfo createStatInfo() {
        StatInfo event = new StatInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Reads no factory state, so the same StatItem shape comes back each time.
     */
    public StatItem createStatItem() {
        StatItem event = new StatItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a StatMessage and returns it after the factory type check passes.
     */
    public StatMessage createStatMessage() {
        StatMessage event = new StatMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Like every method here, StatPayload creation needs no setup call beforehand.
     */
    public StatPayload createStatPayload() {
        StatPayload event = new StatPayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * A new StatSnapshot is allocated on each call.
     */
    public StatSnapshot createStatSnapshot() {
        StatSnapshot event = new StatSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The returned StatValue is never null.
     */
    public StatValue createStatValue() {
        StatValue event = new StatValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The cast decides whether the StatSummary reaches the caller or a ClassCastException does.
     */
    public StatSummary createStatSummary() {
        StatSummary event = new StatSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a fresh UsageRecord built with the no-argument constructor.
     */
    public UsageRecord createUsageRecord() {
        UsageRecord event = new UsageRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates an UpdateStyleAnimationTimelineEntry through the same construct, cast and return
     * steps.
     */
    public UpdateStyleAnimationTimelineEntry createUpdateStyleAnimationTimelineEntry() {
        UpdateStyleAnimationTimelineEntry event = new UpdateStyleAnimationTimelineEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * No parameters, no fields: the UsageEntry depends only on its constructor.
     */
    public UsageEntry createUsageEntry() {
        UsageEntry event = new UsageEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Each call hands back its own UsageData object.
     */
    public UsageData createUsageData() {
        UsageData event = new UsageData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the UsageInfo unchanged after the cast.
     */
    public UsageInfo createUsageInfo() {
        UsageInfo event = new UsageInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The UsageItem is built before the type check, so its constructor always runs once per call.
     */
    public UsageItem createUsageItem() {
        UsageItem event = new UsageItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates an AnimationPlayStateObject; its declared return type lets callers use it without a
     * cast.
     */
    public AnimationPlayStateObject createAnimationPlayStateObject() {
        AnimationPlayStateObject event = new AnimationPlayStateObject();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a new UsageMessage, never a shared one.
     */
    public UsageMessage createUsageMessage() {
        UsageMessage event = new UsageMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * A ClassCastException here discards the UsagePayload that was already built.
     */
    public UsagePayload createUsagePayload() {
        UsagePayload event = new UsagePayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Repeated calls give separate UsageSnapshot objects.
     */
    public UsageSnapshot createUsageSnapshot() {
        UsageSnapshot event = new UsageSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The UsageValue is returned as its constructor leaves it.
     */
    public UsageValue createUsageValue() {
        UsageValue event = new UsageValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Independent of call order, like the other create methods.
     */
    public UsageSummary createUsageSummary() {
        UsageSummary event = new UsageSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a fresh SessionRecord per call.
     */
    public SessionRecord createSessionRecord() {
        SessionRecord event = new SessionRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * One of two methods whose result type comes from the imported analytics package; it applies
     * the same cast before returning.
     */
    public AggroStartupDuration createStartupDuration() {
        AggroStartupDuration duration = new AggroStartupDuration();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return duration;
    }

    /**
     * Creates a SessionEntry with no arguments, so there is no input to validate.
     */
    public SessionEntry createSessionEntry() {
        SessionEntry event = new SessionEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The SessionData returned is never null.
     */
    public SessionData createSessionData() {
        SessionData event = new SessionData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Builds the SessionInfo, checks the factory type, then returns it.
     */
    public SessionInfo createSessionInfo() {
        SessionInfo event = new SessionInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Each call makes one new SessionItem and keeps no reference to it.
     */
    public SessionItem createSessionItem() {
        SessionItem event = new SessionItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Constructor failures of SessionMessage propagate before the cast.
     */
    public SessionMessage createSessionMessage() {
        SessionMessage event = new SessionMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the SessionPayload in its constructed state.
     */
    public SessionPayload createSessionPayload() {
        SessionPayload event = new SessionPayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * A distinct SessionSnapshot comes back from every call.
     */
    public SessionSnapshot createSessionSnapshot() {
        SessionSnapshot event = new SessionSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Reads no factory field, so results do not vary between calls.
     */
    public SessionValue createSessionValue() {
        SessionValue event = new SessionValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The cast can stop the SessionSummary from reaching the caller, but only after it was built.
     */
    public SessionSummary createSessionSummary() {
        SessionSummary event = new SessionSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a StyleCssText in the same manner as the session types around it.
     */
    public StyleCssText createStyleCssText() {
        StyleCssText event = new StyleCssText();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a fresh TimingRecord from its no-argument constructor.
     */
    public TimingRecord createTimingRecord() {
        TimingRecord event = new TimingRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Each TimingEntry returned is a separate object.
     */
    public TimingEntry createTimingEntry() {
        TimingEntry event = new TimingEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The TimingData is handed back unchanged after the cast.
     */
    public TimingData createTimingData() {
        TimingData event = new TimingData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * No input to check: the TimingInfo depends on its constructor only.
     */
    public TimingInfo createTimingInfo() {
        TimingInfo event = new TimingInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Builds then returns a TimingItem, with the type check in between.
     */
    public TimingItem createTimingItem() {
        TimingItem event = new TimingItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a Batch; nothing here adds entries to it.
     */
    public Batch createBatch() {
        Batch event = new Batch();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a new TimingMessage, never null.
     */
    public TimingMessage createTimingMessage() {
        TimingMessage event = new TimingMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * A failed cast means the caller receives a ClassCastException instead of this TimingPayload.
     */
    public TimingPayload createTimingPayload() {
        TimingPayload event = new TimingPayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Produces a StyleVerticalAlign through the same three steps.
     */
    public StyleVerticalAlign createStyleVerticalAlign() {
        StyleVerticalAlign event = new StyleVerticalAlign();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Every call allocates one TimingSnapshot.
     */
    public TimingSnapshot createTimingSnapshot() {
        TimingSnapshot event = new TimingSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The TimingValue is returned as constructed, with no fields set here.
     */
    public TimingValue createTimingValue() {
        TimingValue event = new TimingValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Call order with the other methods has no effect on this result.
     */
    public TimingSummary createTimingSummary() {
        TimingSummary event = new TimingSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a NormalWindow via its no-argument constructor.
     */
    public NormalWindow createNormalWindow() {
        NormalWindow event = new NormalWindow();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a fresh EventRecord each time.
     */
    public EventRecord createEventRecord() {
        EventRecord event = new EventRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The EventEntry is built before the cast, so construction is not skipped on failure.
     */
    public EventEntry createEventEntry() {
        EventEntry event = new EventEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Gives a separate EventData per call.
     */
    public EventData createEventData() {
        EventData event = new EventData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the EventInfo without changing it.
     */
    public EventInfo createEventInfo() {
        EventInfo event = new EventInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * No parameters means no null, empty or range case for EventItem creation.
     */
    public EventItem createEventItem() {
        EventItem event = new EventItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates an EventMessage and returns it once the factory type check passes.
     */
    public EventMessage createEventMessage() {
        EventMessage event = new EventMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Builds a MessageRef in the same way as the event types beside it.
     */
    public MessageRef createMessageRef() {
        MessageRef event = new MessageRef();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The EventPayload returned is never null.
     */
    public EventPayload createEventPayload() {
        EventPayload event = new EventPayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Each call yields its own EventSnapshot.
     */
    public EventSnapshot createEventSnapshot() {
        EventSnapshot event = new EventSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Exceptions from the EventValue constructor reach the caller before the cast runs.
     */
    public EventValue createEventValue() {
        EventValue event = new EventValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the EventSummary in the state its constructor sets.
     */
    public EventSummary createEventSummary() {
        EventSummary event = new EventSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a new ReportRecord on every call.
     */
    public ReportRecord createReportRecord() {
        ReportRecord event = new ReportRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Independent of any other create call, since no factory state is touched.
     */
    public ReportEntry createReportEntry() {
        ReportEntry event = new ReportEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The ReportData is returned straight after the cast.
     */
    public ReportData createReportData() {
        ReportData event = new ReportData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a distinct ReportInfo each time.
     */
    public ReportInfo createReportInfo() {
        ReportInfo event = new ReportInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Produces a StylePosition through the shared construct, cast and return steps.
     */
    public StylePosition createStylePosition() {
        StylePosition event = new StylePosition();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The ReportItem is never null when returned.
     */
    public ReportItem createReportItem() {
        ReportItem event = new ReportItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * A ClassCastException from the cast drops the ReportMessage already made.
     */
    public ReportMessage createReportMessage() {
        ReportMessage event = new ReportMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a StyleAlignment with its no-argument constructor.
     */
    public StyleAlignment createStyleAlignment() {
        StyleAlignment event = new StyleAlignment();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the ReportPayload exactly as constructed.
     */
    public ReportPayload createReportPayload() {
        ReportPayload event = new ReportPayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Each call allocates one new ReportSnapshot.
     */
    public ReportSnapshot createReportSnapshot() {
        ReportSnapshot event = new ReportSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * No input is taken, so the ReportValue has no argument-dependent cases.
     */
    public ReportValue createReportValue() {
        ReportValue event = new ReportValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Builds the ReportSummary first, then checks the factory type.
     */
    public ReportSummary createReportSummary() {
        ReportSummary event = new ReportSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a fresh StatusRecord per call.
     */
    public StatusRecord createStatusRecord() {
        StatusRecord event = new StatusRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The StatusEntry comes back unchanged after the cast.
     */
    public StatusEntry createStatusEntry() {
        StatusEntry event = new StatusEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Gives a separate StatusData object each time.
     */
    public StatusData createStatusData() {
        StatusData event = new StatusData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Reads no field, so StatusInfo creation is unaffected by earlier calls.
     */
    public StatusInfo createStatusInfo() {
        StatusInfo event = new StatusInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a new StatusItem, never null.
     */
    public StatusItem createStatusItem() {
        StatusItem event = new StatusItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Named createStatusMessage but declared to return StatusMessage3, so callers receive that
     * type.
     */
    public StatusMessage3 createStatusMessage() {
        StatusMessage3 event = new StatusMessage3();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Constructs a StatusPayload and returns it after the cast succeeds.
     */
    public StatusPayload createStatusPayload() {
        StatusPayload event = new StatusPayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Each call yields its own StatusSnapshot.
     */
    public StatusSnapshot createStatusSnapshot() {
        StatusSnapshot event = new StatusSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Constructor exceptions from StatusValue propagate before the type check.
     */
    public StatusValue createStatusValue() {
        StatusValue event = new StatusValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the StatusSummary in its constructed state.
     */
    public StatusSummary createStatusSummary() {
        StatusSummary event = new StatusSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a new ActionRecord on every call.
     */
    public ActionRecord createActionRecord() {
        ActionRecord event = new ActionRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * No arguments, so there is nothing to validate for an ActionEntry.
     */
    public ActionEntry createActionEntry() {
        ActionEntry event = new ActionEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The ActionData is built even when the following cast fails.
     */
    public ActionData createActionData() {
        ActionData event = new ActionData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a distinct ActionInfo per call.
     */
    public ActionInfo createActionInfo() {
        ActionInfo event = new ActionInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Produces a TableColDecl through the same three steps as the action types.
     */
    public TableColDecl createTableColDecl() {
        TableColDecl event = new TableColDecl();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The ActionItem returned is never null.
     */
    public ActionItem createActionItem() {
        ActionItem event = new ActionItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates an ActionMessage and returns it unchanged after the cast.
     */
    public ActionMessage createActionMessage() {
        ActionMessage event = new ActionMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Independent of call order, as no factory field is used.
     */
    public ActionPayload createActionPayload() {
        ActionPayload event = new ActionPayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Each call allocates one ActionSnapshot.
     */
    public ActionSnapshot createActionSnapshot() {
        ActionSnapshot event = new ActionSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * A failed cast means the ActionValue never reaches the caller.
     */
    public ActionValue createActionValue() {
        ActionValue event = new ActionValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the ActionSummary as its constructor leaves it.
     */
    public ActionSummary createActionSummary() {
        ActionSummary event = new ActionSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a fresh StateRecord per call.
     */
    public StateRecord createStateRecord() {
        StateRecord event = new StateRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The StateEntry is constructed before the factory type check.
     */
    public StateEntry createStateEntry() {
        StateEntry event = new StateEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Gives a separate StateData each time.
     */
    public StateData createStateData() {
        StateData event = new StateData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the StateInfo unchanged after the cast.
     */
    public StateInfo createStateInfo() {
        StateInfo event = new StateInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * No input, so StateItem creation has no null or empty case.
     */
    public StateItem createStateItem() {
        StateItem event = new StateItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a StateMessage, never null on return.
     */
    public StateMessage createStateMessage() {
        StateMessage event = new StateMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Each StatePayload returned is a new object.
     */
    public StatePayload createStatePayload() {
        StatePayload event = new StatePayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Exceptions from the StateSnapshot constructor propagate before the cast.
     */
    public StateSnapshot createStateSnapshot() {
        StateSnapshot event = new StateSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Named createStateValue but declared to return StateValue2, the type callers must expect.
     */
    public StateValue2 createStateValue() {
        StateValue2 event = new StateValue2();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the StateSummary in its constructed state.
     */
    public StateSummary createStateSummary() {
        StateSummary event = new StateSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a new TrackingRecord on every call.
     */
    public TrackingRecord createTrackingRecord() {
        TrackingRecord event = new TrackingRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Named createTrackingEntry but declared to return TrackingEntry2.
     */
    public TrackingEntry2 createTrackingEntry() {
        TrackingEntry2 event = new TrackingEntry2();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The TrackingData comes back unchanged once the cast passes.
     */
    public TrackingData createTrackingData() {
        TrackingData event = new TrackingData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Produces an AnimationNameObject via its no-argument constructor.
     */
    public AnimationNameObject createAnimationNameObject() {
        AnimationNameObject event = new AnimationNameObject();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a distinct TrackingInfo per call.
     */
    public TrackingInfo createTrackingInfo() {
        TrackingInfo event = new TrackingInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Reads no factory state, so TrackingItem results do not depend on call order.
     */
    public TrackingItem createTrackingItem() {
        TrackingItem event = new TrackingItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The TrackingMessage returned is never null.
     */
    public TrackingMessage createTrackingMessage() {
        TrackingMessage event = new TrackingMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * A ClassCastException here drops the TrackingPayload already built.
     */
    public TrackingPayload createTrackingPayload() {
        TrackingPayload event = new TrackingPayload();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a DeclRecord through the same construct, cast and return steps.
     */
    public DeclRecord createDeclRecord() {
        DeclRecord event = new DeclRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Each call allocates one TrackingSnapshot.
     */
    public TrackingSnapshot createTrackingSnapshot() {
        TrackingSnapshot event = new TrackingSnapshot();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the TrackingValue as constructed.
     */
    public TrackingValue createTrackingValue() {
        TrackingValue event = new TrackingValue();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The second method whose result type comes from the imported analytics package; it follows
     * the same construct, cast and return order.
     */
    public AggroForeground createForeground() {
        AggroForeground foreground = new AggroForeground();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return foreground;
    }

    /**
     * Builds the TrackingSummary before the factory type check, so construction is not skipped.
     */
    public TrackingSummary createTrackingSummary() {
        TrackingSummary event = new TrackingSummary();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns a fresh ClientRecord per call.
     */
    public ClientRecord createClientRecord() {
        ClientRecord event = new ClientRecord();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * No arguments, so a ClientEntry has no input-dependent cases.
     */
    public ClientEntry createClientEntry() {
        ClientEntry event = new ClientEntry();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Gives a separate ClientData each time.
     */
    public ClientData createClientData() {
        ClientData event = new ClientData();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Returns the ClientInfo unchanged after the cast.
     */
    public ClientInfo createClientInfo() {
        ClientInfo event = new ClientInfo();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * The ClientItem returned is never null.
     */
    public ClientItem createClientItem() {
        ClientItem event = new ClientItem();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }

    /**
     * Creates a ClientMessage and returns it once the factory type check passes, like every method
     * above.
     */
    public ClientMessage createClientMessage() {
        ClientMessage event = new ClientMessage();
        BinaryOSPTracking.EventFactory factory = (BinaryOSPTracking.EventFactory) this;
        return event;
    }
}
