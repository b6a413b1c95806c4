/*
 * Hands out a ResourceEntry looked up by numeric type and index.
 */
package unnamed;

public interface ResourceProvider
{

    ResourceEntry getResource(int type, int index);
}
