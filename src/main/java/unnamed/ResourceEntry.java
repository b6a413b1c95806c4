package unnamed;

/**
 * What a ResourceProvider hands out.
 */
public interface ResourceEntry
{
}
