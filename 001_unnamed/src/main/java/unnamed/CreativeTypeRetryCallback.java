/*
 * Handles an HTTP result for a creative-type retry. On error it lowers the retry count taken from
 * args[2] by one and, while some remain, saves target, label and the new count through AdUrlUtils.
 */
package unnamed;

import java.util.Collections;

public final class CreativeTypeRetryCallback implements HttpResultCallback
{
	public final String[] args;

	public final String target;

	public final String label;

	public CreativeTypeRetryCallback(String[] args, String label, String tag)
	{
		this.args = args;
		this.target = label;
		this.label = tag;
	}

	@Override
	public void onError(int code, String message)
	{
		// args[2] must parse as an integer. For example, "3" saves a count of 2, while "1" gives 0
		// and saves nothing.
		int count = Integer.parseInt(args[2]) - 1;
		if (count <= 0) return;
		AdUrlUtils.saveCreativeTypeRetry(AdSettings.Holder.INSTANCE.context, Collections.singletonList(target), label, count);
	}

	@Override
	public void onSuccess(Object htmls)
	{
		String html = (String) htmls;
	}
}
