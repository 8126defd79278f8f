/*
 * Abstract subclass of HolderBase that declares no members of its own.
 */
package holders;

public abstract class BaseHolder extends HolderBase{
}
