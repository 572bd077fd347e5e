/*
 * Supplies message info for ProtoMessage subclasses by asking the type's default instance through
 * dynamicMethod with the code 3. Any other class is rejected, and isSupported lets callers check
 * first.
 */
package unnamed;

/**
 * Supplies message info for generated proto message classes.
 */
public final class ProtoMessageInfoFactory implements MessageInfoSource {

	public static final ProtoMessageInfoFactory INSTANCE = new ProtoMessageInfoFactory();

	@Override
	public final boolean isSupported(Class<?> messageType) {
		return ProtoMessage.class.isAssignableFrom(messageType);
	}

	@Override
	public final ProtoMessageInfo messageInfoFor(Class<?> messageType) {
		if (ProtoMessage.class.isAssignableFrom(messageType)) {
			try {
				Class<? extends ProtoMessage> asProtoMessage =
						messageType.asSubclass(ProtoMessage.class);

				// asks the default instance of the message type for its message info
				return (ProtoMessageInfo) ProtoMessage.getDefaultInstance(asProtoMessage)
                        .dynamicMethod(3, null, null);
			} catch (Exception e) {
				// Any failure in the lookup, including a failed cast, is rethrown as a
				// RuntimeException naming the message class.
				String messageTypeStr = messageType.getName();
				throw new RuntimeException("Unable to get message info for " + messageTypeStr, e);
			}
		} else {
			// A class that is not a ProtoMessage is an argument error, not a lookup failure.
			throw new IllegalArgumentException("Unsupported message type: "
					+ messageType.getName());
		}

	}
}
