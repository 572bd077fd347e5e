package unnamed;

/**
 * Holds a request, its kind and a timestamp.
 */
public class TaskRequest
{
	public final RequestCacheKey request;
	public final PromptInfo kind;
	public final long timestamp;
	
	/**
	 * Stores the given type as kind.
	 */
	public TaskRequest(RequestCacheKey request, PromptInfo type, long timestamp)
	{
		this.request = request;
		this.kind = type;
		this.timestamp = timestamp;
	}
}
