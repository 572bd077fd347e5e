/*
 * Callback interface that receives one AdData value through onResult.
 */
package unnamed;

public interface ResultCallback3 {
    void onResult(AdData info);
}
