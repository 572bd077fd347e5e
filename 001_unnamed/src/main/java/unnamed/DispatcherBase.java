package unnamed;

public abstract class DispatcherBase extends CoroutineDispatcher {

}
