/*
 * Protocol buffer lite message holding a repeated list of ProtoEntry items. dynamicMethod answers
 * the runtime's requests for new instances, builders, schema info, the default instance and a
 * shared parser. Which of these it returns is chosen by an index looked up in BcModeIndexMap. The
 * Builder adds entries by copying the message on write, swapping in a mutable list first when the
 * current one is not mutable.
 */
package unnamed;

import java.util.List;

public final class ProtoMessage extends Message3<ProtoMessage, ProtoMessage.Builder> implements MessageLiteOrBuilder {
   public static final ProtoMessage DEFAULT_INSTANCE = new ProtoMessage();
   public static volatile MessageParser<ProtoMessage> PARSER;
   /**
    * Starts as the shared empty list, which addItem replaces with a mutable copy before adding.
    */
   public LongListView<ProtoEntry> items = (LongListView<ProtoEntry>)(LongListView)ProtoArrayList.EMPTY_LIST;

   static {
      // Registers the default instance so that it can be found by class.
      Message3.defaultInstanceMap.put(ProtoMessage.class, DEFAULT_INSTANCE);
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      // The switch works on the mapped index, not on method itself. An index outside 1 to 7 throws
      // UnsupportedOperationException.
      switch(BcModeIndexMap.modeIndexMap[method - 1]) {
      case 1:
         return new ProtoMessage();
      case 2:
         return new ProtoMessage.Builder(null);
      case 3:
         {
            Object[] objects = new Object[]{"", ProtoEntry.class};
            return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
         }
      case 4:
         return DEFAULT_INSTANCE;
      case 5:
         {
            // Lazily creates the shared parser with double-checked locking.
            MessageParser parser = PARSER;
            if(parser == null) {
               synchronized(ProtoMessage.class) {
                  parser = PARSER;
                  if(parser == null) {
                     parser = new Message3.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                     PARSER = parser;
                  }
               }
            }

            return parser;
         }
      case 6:
         return (byte)1;
      case 7:
         return null;
      default:
         throw new UnsupportedOperationException();
      }
   }

   public final ProtoEntry getFirstItem() {
      return this.items.get(0);
   }

   public final List<ProtoEntry> getItems() {
      return this.items;
   }

   public static final class Builder extends Message3.MessageBuilder<ProtoMessage, ProtoMessage.Builder> implements MessageLiteOrBuilder {
      public Builder() {
         super(ProtoMessage.DEFAULT_INSTANCE);
      }

      /**
       * The argument is ignored; this constructor does the same as the no-argument one.
       */
      public Builder(BcModeIndexMap indexMap) {
         super(ProtoMessage.DEFAULT_INSTANCE);
      }

      public final ProtoMessage.Builder addItem(ProtoEntry.Builder entry) {
         this.copyOnWrite();
         ProtoMessage message = this.instance;
         LongListView<ProtoEntry> current = message.items;
         // An immutable list, such as the initial shared empty list, is copied before anything is
         // added to it.
         if(!((AbstractListBase)current).isMutable) {
            message.items = Message3.mutableCopy(current);
         }

         message.items.add((ProtoEntry)entry.build());
         return this;
      }
   }
}
