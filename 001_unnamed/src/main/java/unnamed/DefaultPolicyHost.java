/*
 * Builds a PolicyHostBase from the given options and a new DefaultPolicy.
 */
package unnamed;

public class DefaultPolicyHost extends PolicyHostBase
{
  public DefaultPolicyHost(PolicyHostBase.Options options)
  {
    super(options, new DefaultPolicy());
  }
}
