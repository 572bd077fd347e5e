/*
 * Protocol-buffer-lite message classes for a client event. The event holds a session id, a device
 * id, a message type, a repeated list of touch points and an optional payload. Every message class
 * follows the same pattern: a static DEFAULT_INSTANCE registered in a static block, and a
 * dynamicMethod dispatcher that the protobuf runtime calls to create instances, builders, schema
 * info and parsers. Enum fields are stored as raw ints, and getters map them through forNumber,
 * falling back to UNRECOGNIZED. Parsing always goes through the default instance.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import java.util.List;

public final class ClientEvent extends
        GeneratedMessageLite<ClientEvent, ClientEvent.ClientEventBuilder> implements
        ClientEventOrBuilder {
    public int bitField;
    public String sessionId_ = "";
    public String deviceId_ = "";

    /**
     * Kept as the raw wire number, so a value this code does not know survives a parse instead of
     * being lost.
     */
    public int messageType_;

    public MessageType getMessageType() {
        // forNumber returns null for unknown numbers; for example 9 gives null and is reported as
        // UNRECOGNIZED.
        MessageType result = MessageType.forNumber(this.messageType_);
        return result == null ? MessageType.UNRECOGNIZED : result;
    }

    /**
     * Starts as the runtime's shared empty list, cast through the raw type to the TouchPoint
     * element type.
     */
    public Internal.ProtobufList<TouchPoint> touchPoints_ =
            (Internal.ProtobufList<TouchPoint>) (Internal.ProtobufList) emptyProtobufList();

    public List<TouchPoint> getTouchPointsList() {
        // The internal list is returned as it is, not copied.
        return this.touchPoints_;
    }

    /**
     * Stays null until a payload is set; no default EventPayload is substituted here.
     */
    public EventPayload data_;

    public static ClientEvent parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        // GeneratedMessageLite.parseFrom reads the bytes using the default instance's schema and
        // throws InvalidProtocolBufferException on malformed input.
        return parseFrom(DEFAULT_INSTANCE, data);
    }

    // Performs the generated-message operation selected by the method index.
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (BcModeIndexMap.modeIndexMap[method.ordinal()]) {
            case 1:
                // Creates a new empty message for the runtime to fill.
                return new ClientEvent();
            case 2:
                return new ClientEventBuilder();
            case 3: {
                // The field descriptor array passed to newMessageInfo; the Class entry tells the
                // runtime the message type held by the repeated field.
                Object[] objects = new Object[] {
                        "", "", "", "", "", TouchPoint.class, "",
                };
                return newMessageInfo(ClientEvent.DEFAULT_INSTANCE, "", objects);
            }
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                synchronized (ClientEvent.class) {
                    // A new parser is built on each call, using the default instance as the
                    // prototype.
                    return new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                }
            case 6:
                // A memoized "initialized" value of 1 means instances always count as initialized,
                // since no field is required.
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Must be assigned before the static block below runs, which Java's textual order of static
     * initialisation guarantees; registration would otherwise receive null.
     */
    public static final ClientEvent DEFAULT_INSTANCE = new ClientEvent();
    static {
        registerDefaultInstance(ClientEvent.class, DEFAULT_INSTANCE);
    }

    /**
     * Volatile, so a parser published by one thread is seen fully built by others.
     */
    public static volatile Parser<ClientEvent> PARSER;

    public static final class ClientEventBuilder extends
            GeneratedMessageLite.Builder<ClientEvent, ClientEventBuilder> implements
            ClientEventOrBuilder {
        /**
         * The constructor is private, so builders come only from dynamicMethod's builder case,
         * starting from the default instance.
         */
        private ClientEventBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    /**
     * A nested message holding two ints; its message info names only the zzai field.
     */
    public static final class PayloadValue extends
            GeneratedMessageLite<PayloadValue, PayloadValue.PayloadValueBuilder> implements
            ClientEventOrBuilder {
        public static volatile Parser<PayloadValue> PARSER;
        public static final PayloadValue DEFAULT_INSTANCE = new PayloadValue();
        public int value;
        public int zzai;

        static {
            registerDefaultInstance(PayloadValue.class, DEFAULT_INSTANCE);
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            // Same dispatch as ClientEvent.dynamicMethod, producing PayloadValue objects.
            switch (BcModeIndexMap.modeIndexMap[method.ordinal()]) {
                case 1:
                    return new PayloadValue();
                case 2:
                    return new PayloadValueBuilder();
                case 3: {
                    Object[] objects = new Object[] {"", "zzai"};
                    return newMessageInfo(PayloadValue.DEFAULT_INSTANCE, "", objects);
                }
                case 4:
                    return DEFAULT_INSTANCE;
                case 5:
                    synchronized (PayloadValue.class) {
                        return new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                case 6:
                    return (byte) 1;
                case 7:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static final class PayloadValueBuilder extends
                GeneratedMessageLite.Builder<PayloadValue, PayloadValueBuilder> implements
                ClientEventOrBuilder {
            private PayloadValueBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * Payload message pairing a nested PayloadValue, null until set, with a string identifier that
     * defaults to empty.
     */
    public static final class EventPayload extends
            GeneratedMessageLite<EventPayload, EventPayload.EventPayloadBuilder> implements
            ClientEventOrBuilder {
        public static volatile Parser<EventPayload> PARSER;
        public static final EventPayload DEFAULT_INSTANCE = new EventPayload();
        public PayloadValue value;
        public String identifier = "";

        static {
            registerDefaultInstance(EventPayload.class, DEFAULT_INSTANCE);
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (BcModeIndexMap.modeIndexMap[method.ordinal()]) {
                case 1:
                    return new EventPayload();
                case 2:
                    return new EventPayloadBuilder();
                case 3: {
                    Object[] objects = new Object[] {"", ""};
                    return newMessageInfo(EventPayload.DEFAULT_INSTANCE, "", objects);
                }
                case 4:
                    return DEFAULT_INSTANCE;
                case 5:
                    synchronized (EventPayload.class) {
                        return new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                case 6:
                    return (byte) 1;
                case 7:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static final class EventPayloadBuilder extends
                GeneratedMessageLite.Builder<EventPayload, EventPayloadBuilder> implements
                ClientEventOrBuilder {
            private EventPayloadBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }
    }

    /**
     * One touch sample: type, x and y, pointer id, time and sequence, all stored as ints.
     */
    public static final class TouchPoint extends
            GeneratedMessageLite<TouchPoint, TouchPoint.TouchPointBuilder> implements
            ClientEventOrBuilder {
        public static volatile Parser<TouchPoint> PARSER;
        public static final TouchPoint DEFAULT_INSTANCE = new TouchPoint();
        public int type_;
        public int x_;
        public int y_;
        public int pointerId_;
        public int time_;
        public int sequence_;

        static {
            registerDefaultInstance(TouchPoint.class, DEFAULT_INSTANCE);
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (BcModeIndexMap.modeIndexMap[method.ordinal()]) {
                case 1:
                    return new TouchPoint();
                case 2:
                    return new TouchPointBuilder();
                case 3: {
                    Object[] objects = new Object[] {"", "", "", "", "", ""};
                    return newMessageInfo(TouchPoint.DEFAULT_INSTANCE, "", objects);
                }
                case 4:
                    return DEFAULT_INSTANCE;
                case 5:
                    synchronized (TouchPoint.class) {
                        return new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                case 6:
                    return (byte) 1;
                case 7:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public final int getSequence() {
            return sequence_;
        }

        public final int getX() {
            return x_;
        }

        public final int getY() {
            return y_;
        }

        /**
         * Unknown type numbers are reported as UNRECOGNIZED, not null, so callers always get a
         * constant.
         */
        public final Type getType() {
            Type result = Type.forNumber(type_);
            return result == null ? Type.UNRECOGNIZED : result;
        }

        public final int getPointerId() {
            return pointerId_;
        }

        public final int getTime() {
            return time_;
        }

        public static final class TouchPointBuilder extends
                GeneratedMessageLite.Builder<TouchPoint, TouchPointBuilder> implements
                ClientEventOrBuilder {
            private TouchPointBuilder() {
                super(DEFAULT_INSTANCE);
            }
        }

        /**
         * Wire values 0 to 4 map to the listed constants; UNRECOGNIZED (-1) stands for any other
         * number read from the wire.
         */
        public enum Type implements Internal.EnumLite {
            TYPE_UNSPECIFIED(0),
            TYPE_START(1),
            TYPE_MOVE(2),
            TYPE_END(3),
            TYPE_CANCEL(4),
            UNRECOGNIZED(-1);

            public final int value;

            Type(int value) {
                this.value = value;
            }

            /**
             * Returns null, not UNRECOGNIZED, for numbers outside 0 to 4; the getters do the
             * fallback.
             */
            public static Type forNumber(int value) {
                switch (value) {
                    case 0:
                        return TYPE_UNSPECIFIED;
                    case 1:
                        return TYPE_START;
                    case 2:
                        return TYPE_MOVE;
                    case 3:
                        return TYPE_END;
                    case 4:
                        return TYPE_CANCEL;
                    default:
                        return null;
                }
            }

            @Override
            public final int getNumber() {
                // Throwing here keeps the placeholder -1 from ever being written as a real value.
                if (this == UNRECOGNIZED) {
                    throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
                }
                return value;
            }
        }
    }

    /**
     * Event kinds carried in messageType_, with the same raw-int and UNRECOGNIZED handling as
     * TouchPoint.Type.
     */
    public enum MessageType implements Internal.EnumLite {
        MESSAGE_TYPE_UNSPECIFIED(0),
        MESSAGE_TYPE_TOUCH(1),
        MESSAGE_TYPE_CLICK(2),
        MESSAGE_TYPE_REFRESH_NONCE(3),
        UNRECOGNIZED(-1);

        public final int value;

        MessageType(int value) {
            this.value = value;
        }

        /**
         * Known numbers are 0 to 3; anything else, for example 4, yields null.
         */
        public static MessageType forNumber(int value) {
            switch (value) {
                case 0:
                    return MESSAGE_TYPE_UNSPECIFIED;
                case 1:
                    return MESSAGE_TYPE_TOUCH;
                case 2:
                    return MESSAGE_TYPE_CLICK;
                case 3:
                    return MESSAGE_TYPE_REFRESH_NONCE;
                default:
                    return null;
            }
        }

        @Override
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }
            return value;
        }
    }
}
