package com.opera.android.analytics;
import com.opera.android.browser.TabActivatedEvent;
import com.opera.android.browser.TabBrowserViewInstanceChangedEvent;
import com.opera.android.browser.TabNavigatedEvent;
import com.opera.android.browser.webview.WebviewBrowserView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import unnamed.AnnotationRef;
import unnamed.ValueRef;
import unnamed.StatsEventSource;
import unnamed.StringQuadMessage;
import unnamed.TypeRef;
import unnamed.ValueSource;
import unnamed.ExtraInfo;
import unnamed.BooleanPairMessage;
import unnamed.DocumentRecord;
import unnamed.TaggedMessage;
import unnamed.StatsHandlerBase;
import unnamed.EnumRef;
import unnamed.BooleanTripleMessage;
import unnamed.MixedFieldsMessage;
import unnamed.SourceFileRef;
import unnamed.Lazy;
import unnamed.Subscribe;
import unnamed.ProtoMessage;
import unnamed.TabCountStats;
import unnamed.FieldSetB;
import unnamed.StringFieldsMessage;
import unnamed.DefaultClientConfig;
import unnamed.EventBus;
import unnamed.ClientConfig;
import unnamed.StatsProvider;
import unnamed.NotifierHolder;
import unnamed.CompositeMergeEntry;
import unnamed.StringPairMessage;
import unnamed.BooleanFlagTable;
import unnamed.PrivacyLevel;
import unnamed.ConfigMergeRecord;
import unnamed.BrowserTab2;
import unnamed.FlagsAndStringsMessage;

public class BinaryOSPTracking extends StatsHandlerBase implements StatsEventSource.Listener {
    public static BinaryOSPTracking instance;

    public class EventReporter {
        public final StatsProvider session;
        public final Semaphore lock = new Semaphore(1);
        public String endpointKey;
        public Runnable callback;

        // Copies every set field of the event into a fresh message, but only when forced or when the version is newer.
        public final void report(ClientConfig e, int version, boolean immediate) {
            // The message is built when the caller forces it or when version is strictly greater
            // than the current counters value; an equal or older version with immediate false
            // builds nothing and leaves endpointKey unchanged.
            if (immediate || (version > counters.get())) {
                // endpointKey is refreshed from the collector before the message is built, so it
                // reflects the id current at this report even if later steps throw.
                endpointKey = collector.getId();
                TaggedMessage t = createMessage();
                // All nested messages come from statsFactory, so every sub-message in the copy is
                // a new instance made by the same factory rather than the one held by the event.
                BrowserTab2 factory = statsFactory;
                {
                    // Every field is copied only when non-null, so a field the event never set
                    // stays unset in the copy instead of being written as null.
                    if (e.getField(4) != null) {
                        // Field 4 is written with -1 as the second argument while most fields use
                        // 1; the same -1 appears for fields 8 and 14 and the numeric fields of the
                        // TypeRef copy, so keep that argument paired with its field when editing.
                        t.setField(4, -1, (Integer) e.getField(4));
                    }
                    if (e.getField(5) != null) {
                        // Field 5 is a nested message; it is rebuilt field by field, not stored by
                        // reference, so later changes to the event's sub-message do not reach this
                        // copy.
                        TaggedMessage f = (ProtoMessage) e.getField(5);
                        TaggedMessage sub = factory.newProtoMessage();
                        {
                            if (f.getField(0) != null) {
                                sub.setField(0, -1, (Boolean) f.getField(0));
                            }
                            if (f.getField(1) != null) {
                                TaggedMessage sub1 = (AnnotationRef) f.getField(1);
                                TaggedMessage sub2 = factory.newAnnotationRef();
                                {
                                    if (sub1.getField(0) != null) {
                                        sub2.setField(0, 1, (String) sub1.getField(0));
                                    }
                                    if (sub1.getField(1) != null) {
                                        sub2.setField(1, 1, (String) sub1.getField(1));
                                    }
                                    if (sub1.getField(2) != null) {
                                        sub2.setField(2, 1, (String) sub1.getField(2));
                                    }
                                }
                                // The rebuilt annotation message is attached only after its own
                                // fields are filled in, so the parent never points at a
                                // half-filled child.
                                sub.setField(1, 1, sub2);
                            }
                            if (f.getField(2) != null) {
                                TaggedMessage sub1 = (EnumRef) f.getField(2);
                                TaggedMessage sub2 = factory.newEnumRef();
                                {
                                    if (sub1.getField(0) != null) {
                                        sub2.setField(0, 1, (String) sub1.getField(0));
                                    }
                                    if (sub1.getField(1) != null) {
                                        sub2.setField(1, 1, (String) sub1.getField(1));
                                    }
                                    if (sub1.getField(2) != null) {
                                        sub2.setField(2, 1, (String) sub1.getField(2));
                                    }
                                    if (sub1.getField(3) != null) {
                                        sub2.setField(3, 1, (String) sub1.getField(3));
                                    }
                                    if (sub1.getField(4) != null) {
                                        sub2.setField(4, 1, (String) sub1.getField(4));
                                    }
                                }
                                sub.setField(2, 1, sub2);
                            }
                            if (f.getField(3) != null) {
                                // The map is copied into a new HashMap, so adding or removing
                                // entries on the event's map afterwards does not change the copy;
                                // the values inside are still shared.
                                sub.setField(3, 1, new HashMap((Map) f.getField(3)));
                            }
                            if (f.getField(4) != null) {
                                sub.setField(4, 1, (String) f.getField(4));
                            }
                            if (f.getField(5) != null) {
                                sub.setField(5, 1, (String) f.getField(5));
                            }
                            if (f.getField(6) != null) {
                                TaggedMessage sub1 = (ValueRef) f.getField(6);
                                TaggedMessage sub2 = factory.newValueRef();
                                {
                                    if (sub1.getField(0) != null) {
                                        sub2.setField(0, 1, (String) sub1.getField(0));
                                    }
                                    if (sub1.getField(1) != null) {
                                        sub2.setField(1, 1, (String) sub1.getField(1));
                                    }
                                    if (sub1.getField(2) != null) {
                                        sub2.setField(2, 1, (String) sub1.getField(2));
                                    }
                                    if (sub1.getField(3) != null) {
                                        sub2.setField(3, 1, (String) sub1.getField(3));
                                    }
                                    if (sub1.getField(4) != null) {
                                        sub2.setField(4, 1, (String) sub1.getField(4));
                                    }
                                }
                                sub.setField(6, 1, sub2);
                            }
                            if (f.getField(7) != null) {
                                // The source file reference is attached as the same object, unlike
                                // the sibling messages that are rebuilt; changes to it through the
                                // event remain visible here.
                                sub.setField(7, 1, (SourceFileRef) f.getField(7));
                            }
                            if (f.getField(8) != null) {
                                sub.setField(8, 1, (String) f.getField(8));
                            }
                            if (f.getField(9) != null) {
                                sub.setField(9, 1, (String) f.getField(9));
                            }
                            if (f.getField(10) != null) {
                                sub.setField(10, 1, (String) f.getField(10));
                            }
                            if (f.getField(11) != null) {
                                TaggedMessage sub1 = (ConfigMergeRecord) f.getField(11);
                                TaggedMessage sub2 = factory.newConfigMergeRecord();
                                {
                                    if (sub1.getField(0) != null) {
                                        sub2.setField(0, 1, (String) sub1.getField(0));
                                    }
                                    if (sub1.getField(1) != null) {
                                        sub2.setField(1, 1, (String) sub1.getField(1));
                                    }
                                    if (sub1.getField(2) != null) {
                                        sub2.setField(2, 1, (String) sub1.getField(2));
                                    }
                                    if (sub1.getField(3) != null) {
                                        sub2.setField(3, 1, (String) sub1.getField(3));
                                    }
                                }
                                sub.setField(11, 1, sub2);
                            }
                            if (f.getField(12) != null) {
                                // The TypeRef copy carries a Float and two Integers, each written
                                // with -1 like the top-level numeric fields.
                                TaggedMessage sub1 = (TypeRef) f.getField(12);
                                TaggedMessage sub2 = factory.newTypeRef();
                                {
                                    if (sub1.getField(0) != null) {
                                        sub2.setField(0, -1, (Float) sub1.getField(0));
                                    }
                                    if (sub1.getField(1) != null) {
                                        sub2.setField(1, -1, (Integer) sub1.getField(1));
                                    }
                                    if (sub1.getField(2) != null) {
                                        sub2.setField(2, -1, (Integer) sub1.getField(2));
                                    }
                                }
                                sub.setField(12, 1, sub2);
                            }
                            if (f.getField(13) != null) {
                                sub.setField(13, 1, (String) f.getField(13));
                            }
                            if (f.getField(14) != null) {
                                TaggedMessage sub1 = (ExtraInfo) f.getField(14);
                                TaggedMessage sub2 = factory.newExtraInfo();
                                {
                                    if (sub1.getField(0) != null) {
                                        sub2.setField(0, 1, (Long) sub1.getField(0));
                                    }
                                    if (sub1.getField(1) != null) {
                                        sub2.setField(1, 1, (String) sub1.getField(1));
                                    }
                                    if (sub1.getField(2) != null) {
                                        // The list is copied into a new ArrayList so the copy
                                        // keeps its own element order and size; the elements
                                        // themselves are shared.
                                        sub2.setField(2, 1, new ArrayList((List) sub1.getField(2)));
                                    }
                                    if (sub1.getField(3) != null) {
                                        sub2.setField(3, 1, (Boolean) sub1.getField(3));
                                    }
                                    if (sub1.getField(4) != null) {
                                        sub2.setField(4, 1, (Long) sub1.getField(4));
                                    }
                                    if (sub1.getField(5) != null) {
                                        sub2.setField(5, 1, (Long) sub1.getField(5));
                                    }
                                    if (sub1.getField(6) != null) {
                                        sub2.setField(6, 1, (String) sub1.getField(6));
                                    }
                                }
                                sub.setField(14, 1, sub2);
                            }
                        }
                        t.setField(5, 1, sub);
                    }
                    if (e.getField(6) != null) {
                        // Fields 0 to 13 of this string message are each copied as-is; a field set
                        // only beyond 13 would be dropped.
                        TaggedMessage f = (StringFieldsMessage) e.getField(6);
                        TaggedMessage sub = factory.newStringFieldsMessage();
                        {
                            if (f.getField(0) != null) {
                                sub.setField(0, 1, (String) f.getField(0));
                            }
                            if (f.getField(1) != null) {
                                sub.setField(1, 1, (String) f.getField(1));
                            }
                            if (f.getField(2) != null) {
                                sub.setField(2, 1, (String) f.getField(2));
                            }
                            if (f.getField(3) != null) {
                                sub.setField(3, 1, (String) f.getField(3));
                            }
                            if (f.getField(4) != null) {
                                sub.setField(4, 1, (String) f.getField(4));
                            }
                            if (f.getField(5) != null) {
                                sub.setField(5, 1, (String) f.getField(5));
                            }
                            if (f.getField(6) != null) {
                                sub.setField(6, 1, (String) f.getField(6));
                            }
                            if (f.getField(7) != null) {
                                sub.setField(7, 1, (String) f.getField(7));
                            }
                            if (f.getField(8) != null) {
                                sub.setField(8, 1, (String) f.getField(8));
                            }
                            if (f.getField(9) != null) {
                                sub.setField(9, 1, (String) f.getField(9));
                            }
                            if (f.getField(10) != null) {
                                sub.setField(10, 1, (String) f.getField(10));
                            }
                            if (f.getField(11) != null) {
                                sub.setField(11, 1, (String) f.getField(11));
                            }
                            if (f.getField(12) != null) {
                                sub.setField(12, 1, (String) f.getField(12));
                            }
                            if (f.getField(13) != null) {
                                sub.setField(13, 1, (String) f.getField(13));
                            }
                        }
                        t.setField(6, 1, sub);
                    }
                    if (e.getField(7) != null) {
                        t.setField(7, 1, (String) e.getField(7));
                    }
                    if (e.getField(8) != null) {
                        t.setField(8, -1, (Long) e.getField(8));
                    }
                    // Top-level field numbers are sparse; only 4 to 8, 10, 11, 14, 20, 21, 25, 26,
                    // 33, 34, 36, 39, 40, 44, 45, 47 and 50 are copied, and any other set field of
                    // the event is not carried over.
                    if (e.getField(10) != null) {
                        t.setField(10, 1, (Long) e.getField(10));
                    }
                    if (e.getField(11) != null) {
                        t.setField(11, 1, (Boolean) e.getField(11));
                    }
                    if (e.getField(14) != null) {
                        t.setField(14, -1, (String) e.getField(14));
                    }
                    if (e.getField(20) != null) {
                        t.setField(20, 1, (Long) e.getField(20));
                    }
                    if (e.getField(21) != null) {
                        t.setField(21, 1, (Boolean) e.getField(21));
                    }
                    if (e.getField(25) != null) {
                        t.setField(25, 1, (Boolean) e.getField(25));
                    }
                    if (e.getField(26) != null) {
                        t.setField(26, 1, (Boolean) e.getField(26));
                    }
                    if (e.getField(33) != null) {
                        // This composite holds two nested messages, a four-string one at slot 0
                        // and a two-string one at slot 1, each rebuilt separately.
                        TaggedMessage f = (CompositeMergeEntry) e.getField(33);
                        TaggedMessage sub = factory.newCompositeMergeEntry();
                        {
                            if (f.getField(0) != null) {
                                TaggedMessage sub1 = (StringQuadMessage) f.getField(0);
                                TaggedMessage sub2 = factory.newStringQuadMessage();
                                {
                                    if (sub1.getField(0) != null) {
                                        sub2.setField(0, 1, (String) sub1.getField(0));
                                    }
                                    if (sub1.getField(1) != null) {
                                        sub2.setField(1, 1, (String) sub1.getField(1));
                                    }
                                    if (sub1.getField(2) != null) {
                                        sub2.setField(2, 1, (String) sub1.getField(2));
                                    }
                                    if (sub1.getField(3) != null) {
                                        sub2.setField(3, 1, (String) sub1.getField(3));
                                    }
                                }
                                sub.setField(0, 1, sub2);
                            }
                            if (f.getField(1) != null) {
                                TaggedMessage sub1 = (StringPairMessage) f.getField(1);
                                TaggedMessage sub2 = factory.newStringPairMessage();
                                {
                                    if (sub1.getField(0) != null) {
                                        sub2.setField(0, 1, (String) sub1.getField(0));
                                    }
                                    if (sub1.getField(1) != null) {
                                        sub2.setField(1, 1, (String) sub1.getField(1));
                                    }
                                }
                                sub.setField(1, 1, sub2);
                            }
                        }
                        t.setField(33, 1, sub);
                    }
                    if (e.getField(34) != null) {
                        // All fifteen slots of the flag table, 0 to 14, are Booleans copied one by
                        // one.
                        TaggedMessage f = (BooleanFlagTable) e.getField(34);
                        TaggedMessage sub = factory.newBooleanFlagTable();
                        {
                            if (f.getField(0) != null) {
                                sub.setField(0, 1, (Boolean) f.getField(0));
                            }
                            if (f.getField(1) != null) {
                                sub.setField(1, 1, (Boolean) f.getField(1));
                            }
                            if (f.getField(2) != null) {
                                sub.setField(2, 1, (Boolean) f.getField(2));
                            }
                            if (f.getField(3) != null) {
                                sub.setField(3, 1, (Boolean) f.getField(3));
                            }
                            if (f.getField(4) != null) {
                                sub.setField(4, 1, (Boolean) f.getField(4));
                            }
                            if (f.getField(5) != null) {
                                sub.setField(5, 1, (Boolean) f.getField(5));
                            }
                            if (f.getField(6) != null) {
                                sub.setField(6, 1, (Boolean) f.getField(6));
                            }
                            if (f.getField(7) != null) {
                                sub.setField(7, 1, (Boolean) f.getField(7));
                            }
                            if (f.getField(8) != null) {
                                sub.setField(8, 1, (Boolean) f.getField(8));
                            }
                            if (f.getField(9) != null) {
                                sub.setField(9, 1, (Boolean) f.getField(9));
                            }
                            if (f.getField(10) != null) {
                                sub.setField(10, 1, (Boolean) f.getField(10));
                            }
                            if (f.getField(11) != null) {
                                sub.setField(11, 1, (Boolean) f.getField(11));
                            }
                            if (f.getField(12) != null) {
                                sub.setField(12, 1, (Boolean) f.getField(12));
                            }
                            if (f.getField(13) != null) {
                                sub.setField(13, 1, (Boolean) f.getField(13));
                            }
                            if (f.getField(14) != null) {
                                sub.setField(14, 1, (Boolean) f.getField(14));
                            }
                        }
                        t.setField(34, 1, sub);
                    }
                    if (e.getField(36) != null) {
                        TaggedMessage f = (FlagsAndStringsMessage) e.getField(36);
                        TaggedMessage sub = factory.newFlagsAndStringsMessage();
                        {
                            if (f.getField(0) != null) {
                                sub.setField(0, 1, (Boolean) f.getField(0));
                            }
                            if (f.getField(1) != null) {
                                sub.setField(1, 1, (Boolean) f.getField(1));
                            }
                            if (f.getField(2) != null) {
                                sub.setField(2, 1, (Boolean) f.getField(2));
                            }
                            if (f.getField(3) != null) {
                                sub.setField(3, 1, (String) f.getField(3));
                            }
                            if (f.getField(4) != null) {
                                sub.setField(4, 1, (String) f.getField(4));
                            }
                        }
                        t.setField(36, 1, sub);
                    }
                    if (e.getField(39) != null) {
                        // Only slot 6 of the document record is copied; every other slot of the
                        // event's record is left unset in the copy.
                        TaggedMessage f = (DocumentRecord) e.getField(39);
                        TaggedMessage sub = factory.newDocumentRecord();
                        {
                            if (f.getField(6) != null) {
                                sub.setField(6, 1, (Long) f.getField(6));
                            }
                        }
                        t.setField(39, 1, sub);
                    }
                    if (e.getField(40) != null) {
                        // The mixed message mixes String, Long, Boolean and Integer slots; each
                        // cast must match the stored type, or a ClassCastException ends the report
                        // partway through.
                        TaggedMessage f = (MixedFieldsMessage) e.getField(40);
                        TaggedMessage sub = factory.newMixedFieldsMessage();
                        {
                            if (f.getField(0) != null) {
                                sub.setField(0, 1, (String) f.getField(0));
                            }
                            if (f.getField(1) != null) {
                                sub.setField(1, 1, (String) f.getField(1));
                            }
                            if (f.getField(2) != null) {
                                sub.setField(2, 1, (Long) f.getField(2));
                            }
                            if (f.getField(3) != null) {
                                sub.setField(3, 1, (String) f.getField(3));
                            }
                            if (f.getField(4) != null) {
                                sub.setField(4, 1, (String) f.getField(4));
                            }
                            if (f.getField(5) != null) {
                                sub.setField(5, 1, (String) f.getField(5));
                            }
                            if (f.getField(6) != null) {
                                sub.setField(6, 1, (String) f.getField(6));
                            }
                            if (f.getField(7) != null) {
                                sub.setField(7, 1, (Boolean) f.getField(7));
                            }
                            if (f.getField(8) != null) {
                                sub.setField(8, 1, (String) f.getField(8));
                            }
                            if (f.getField(9) != null) {
                                sub.setField(9, 1, (String) f.getField(9));
                            }
                            if (f.getField(10) != null) {
                                sub.setField(10, 1, (String) f.getField(10));
                            }
                            if (f.getField(11) != null) {
                                sub.setField(11, 1, (Long) f.getField(11));
                            }
                            if (f.getField(12) != null) {
                                sub.setField(12, 1, (Long) f.getField(12));
                            }
                            if (f.getField(13) != null) {
                                sub.setField(13, 1, (Long) f.getField(13));
                            }
                            if (f.getField(14) != null) {
                                sub.setField(14, 1, (String) f.getField(14));
                            }
                            if (f.getField(15) != null) {
                                sub.setField(15, 1, (String) f.getField(15));
                            }
                            if (f.getField(16) != null) {
                                sub.setField(16, 1, (String) f.getField(16));
                            }
                            if (f.getField(17) != null) {
                                sub.setField(17, 1, (String) f.getField(17));
                            }
                            if (f.getField(18) != null) {
                                sub.setField(18, 1, (String) f.getField(18));
                            }
                            if (f.getField(19) != null) {
                                sub.setField(19, 1, (String) f.getField(19));
                            }
                            if (f.getField(20) != null) {
                                sub.setField(20, 1, (String) f.getField(20));
                            }
                            if (f.getField(21) != null) {
                                sub.setField(21, 1, (String) f.getField(21));
                            }
                            if (f.getField(22) != null) {
                                sub.setField(22, 1, (Long) f.getField(22));
                            }
                            if (f.getField(23) != null) {
                                sub.setField(23, 1, (String) f.getField(23));
                            }
                            if (f.getField(24) != null) {
                                sub.setField(24, 1, (Boolean) f.getField(24));
                            }
                            if (f.getField(25) != null) {
                                sub.setField(25, 1, (Long) f.getField(25));
                            }
                            if (f.getField(26) != null) {
                                sub.setField(26, 1, (String) f.getField(26));
                            }
                            if (f.getField(27) != null) {
                                sub.setField(27, 1, (String) f.getField(27));
                            }
                            if (f.getField(28) != null) {
                                sub.setField(28, 1, (Boolean) f.getField(28));
                            }
                            if (f.getField(29) != null) {
                                sub.setField(29, 1, (Integer) f.getField(29));
                            }
                            if (f.getField(30) != null) {
                                // Slot 30 is the only nested message inside the mixed message and
                                // is rebuilt like the others.
                                TaggedMessage sub1 = (BooleanTripleMessage) f.getField(30);
                                TaggedMessage sub2 = factory.newBooleanTripleMessage();
                                {
                                    if (sub1.getField(0) != null) {
                                        sub2.setField(0, 1, (Boolean) sub1.getField(0));
                                    }
                                    if (sub1.getField(1) != null) {
                                        sub2.setField(1, 1, (Boolean) sub1.getField(1));
                                    }
                                    if (sub1.getField(2) != null) {
                                        sub2.setField(2, 1, (Boolean) sub1.getField(2));
                                    }
                                }
                                sub.setField(30, 1, sub2);
                            }
                        }
                        t.setField(40, 1, sub);
                    }
                    if (e.getField(44) != null) {
                        FieldSetB f = (FieldSetB) e.getField(44);
                        FieldSetB sub = factory.newFieldSetB();
                        {
                            // This message type is copied through its own copyTo rather than slot
                            // by slot, so what it carries over is decided by that method.
                            f.copyTo(sub);
                        }
                        t.setField(44, 1, sub);
                    }
                    if (e.getField(45) != null) {
                        TaggedMessage f = (TabCountStats) e.getField(45);
                        TaggedMessage sub = factory.newTabCountStats();
                        {
                            if (f.getField(0) != null) {
                                sub.setField(0, 1, (Long) f.getField(0));
                            }
                            if (f.getField(1) != null) {
                                sub.setField(1, 1, (Long) f.getField(1));
                            }
                            if (f.getField(2) != null) {
                                sub.setField(2, 1, (Long) f.getField(2));
                            }
                            if (f.getField(3) != null) {
                                sub.setField(3, 1, (Long) f.getField(3));
                            }
                            if (f.getField(4) != null) {
                                sub.setField(4, 1, (Long) f.getField(4));
                            }
                            if (f.getField(5) != null) {
                                sub.setField(5, 1, (Long) f.getField(5));
                            }
                        }
                        t.setField(45, 1, sub);
                    }
                    if (e.getField(47) != null) {
                        t.setField(47, 1, (Boolean) e.getField(47));
                    }
                    if (e.getField(50) != null) {
                        TaggedMessage f = (BooleanPairMessage) e.getField(50);
                        TaggedMessage sub = factory.newBooleanPairMessage();
                        {
                            if (f.getField(0) != null) {
                                sub.setField(0, 1, (Boolean) f.getField(0));
                            }
                            if (f.getField(1) != null) {
                                sub.setField(1, 1, (Boolean) f.getField(1));
                            }
                        }
                        t.setField(50, 1, sub);
                    }
                }
            }
        }
    }

    /**
     * Factory for the default event and the nested messages that report uses when rebuilding an
     * event.
     */
    public class DefaultStatsFactory extends BrowserTab2 {
        /**
         * Every default event starts with field 2 set to the creation time in milliseconds since
         * the epoch and field 9 set to a fixed 291.
         */
        public ClientConfig createDefaultEvent() {
            ClientConfig t = new DefaultClientConfig();
            t.setLongField(2, System.currentTimeMillis());
            t.setLongField(9, 291L);
            return t;
        }
    }

    /**
     * Turns browser events into stats events and posts them on the EventBus; each handler wraps the
     * event it receives and adds nothing else.
     */
    public static class BrowserEventListener {
        public BrowserEventListener() {}

        @Subscribe
        public void onTabActivated(TabActivatedEvent e) {
            EventBus.post(new TabActivatedStatsEvent(e));
        }

        @Subscribe
        public void onTabBrowserViewInstanceChanged(final TabBrowserViewInstanceChangedEvent e) {
            EventBus.post(new TabBrowserViewInstanceChangedStatsEvent(e));
        }

        @Subscribe
        public void onTabNavigated(TabNavigatedEvent e) {
            EventBus.post(new TabNavigatedStatsEvent(e));
        }

        @Subscribe
        public void onAdsBlocked(final WebviewBrowserView.AdsBlockedEvent e) {
            EventBus.post(new AdsBlockedStatsEvent(e));
        }
    }

    /**
     * Five seconds, 5000 milliseconds.
     */
    public static final long DEFAULT_DELAY_MS = TimeUnit.SECONDS.toMillis(5L);
    public static final Lazy<PrivacyLevel> ENTRY_KEY;
    public final DefaultStatsFactory statsFactory;
    public final NotifierHolder collector;
    /**
     * report compares an incoming version against this value to decide whether a non-forced event
     * is newer.
     */
    public final ValueSource<Integer> counters;
}
