/*
 * A ticking task that records into an AnnotationSet. Each tick increments long field 0 and appends
 * the tick's rtc value to the list in field 2; finishing increments field 1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LongListAppender extends TickingTask
{
	public final AnnotationSet sink;

	public LongListAppender(AnnotationSet zd)
	{
		super(null);
		sink = zd;
	}

	@Override
	public void onTick(long rtc)
	{
		sink.incrementLong(0, 1, 0L);
		TaggedMessage message = sink;
		List values = (List) message.getField(2);
		List targets;
		// An absent or empty list is replaced by a new list stored in field 2, so the append lands
		// in the message.
		if (values == null || values.isEmpty())
		{
			ArrayList lengths = new ArrayList();
			message.setField(2, 1, lengths);
			targets = message.new TrackedList(2, lengths);
		}
		else
		{
			targets = message.new TrackedList(2, values);
		}
		targets.add(Long.valueOf(rtc));
	}

	@Override
	public void onFinish()
	{
		sink.incrementLong(1, 1, 0L);
	}
}
