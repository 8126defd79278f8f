/*
 * One-method callback chained through RemovalTask and LocationRemover on removal.
 */
package location;

interface RemovalCallback {
    void onRemoved();
}
