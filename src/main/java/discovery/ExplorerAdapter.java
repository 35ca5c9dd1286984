package discovery;

/**
 * Empty implementation of every Transport lifecycle method, so a subclass overrides only
 * the calls it needs and inherits no-ops for the rest.
 */
public abstract class ExplorerAdapter
    implements Transport
{

    public ExplorerAdapter()
    {
    }

    @Override
    public void close()
    {
    }

    @Override
    public void open()
    {
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void setStateFor(ServiceDelta servicedelta, boolean flag)
    {
    }

    @Override
    public void setRunning(boolean flag)
    {
    }

    @Override
    public void release()
    {
    }
}
