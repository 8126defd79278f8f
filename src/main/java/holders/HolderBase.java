package holders;

/**
 * Base of BaseHolder.
 */
public abstract class HolderBase{
}
